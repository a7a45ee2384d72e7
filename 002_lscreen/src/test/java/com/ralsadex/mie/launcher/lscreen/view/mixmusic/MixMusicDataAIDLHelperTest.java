package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.alcatel.music5.featuredplaylist.FeaturedPlaylistService;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicRecommentBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MixMusicDataAIDLHelperTest {

	private final CountDownLatch mDone = new CountDownLatch(1);
	private Boolean mFunctionOn;
	private Boolean mLogined;
	private MixMusicLatestBean mLatest;

	@Test
	public void aLatestRequestGetsTheMusicAppsStateAndThePlaylistsFromItsOffset() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.alcatel.music5", "com.alcatel.music5.featuredplaylist.FeaturedPlaylistService"),
				new FeaturedPlaylistService().onBind(null));

		MixMusicDataAIDLHelper helper = new MixMusicDataAIDLHelper(MixMusicDataAIDLHelper.Type.GetLatestBean, 2, 2,
				new MixMusicDataAIDLHelper.OnMixMusicDataReciver() {
					@Override
					public void recivedMixIsLogined(boolean isLogined) {
						mLogined = isLogined;
					}

					@Override
					public void recivedMixFunction(boolean isOn) {
						mFunctionOn = isOn;
					}

					@Override
					public void recivedMixRecommendBean(MixMusicRecommentBean musicBeans, boolean isLoginChanged) {
					}

					@Override
					public void recivedMixLatestBean(MixMusicLatestBean latestBean, boolean isLoginChanged) {
						mLatest = latestBean;
						mDone.countDown();
					}
				});
		assertTrue(helper.startBind(activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mDone.await(5, TimeUnit.SECONDS));

		assertTrue(mFunctionOn);
		assertFalse(mLogined);
		assertEquals(2, mLatest.getMixDatas().size());
		assertEquals("l3", mLatest.getMixDatas().get(0).getId());
		assertEquals("Fresh Indie", mLatest.getMixDatas().get(0).getTitle());
		assertEquals(4, mLatest.getOffset());
		assertFalse(mLatest.isLoginChanged());
	}
}
