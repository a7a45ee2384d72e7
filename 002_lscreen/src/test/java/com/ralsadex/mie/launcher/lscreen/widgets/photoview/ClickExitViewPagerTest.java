package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickExitViewPagerTest {

	private ClickExitViewPager mPager;
	private int mExits;

	@Before
	public void setUp() {
		mPager = new ClickExitViewPager(RuntimeEnvironment.getApplication());
		mPager.setCilckExitListener(new PhotoView.OnCilckExitListener() {
			@Override
			public void doExit() {
				mExits++;
			}
		});
	}

	private void touch(int action, float x) {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 50, 0);
		mPager.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aTapExitsAfterTheDoubleTapWindow() {
		// the pager times a tap on the wall clock: a first drag loads its touch path, so that the tap is quick
		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_UP, 90);
		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_UP, 52);
		assertEquals(0, mExits);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(1, mExits);
	}

	@Test
	public void aSecondTapOrADragDoesNotExit() {
		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_UP, 50);
		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_UP, 50);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(0, mExits);

		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_UP, 90);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(0, mExits);
	}
}
