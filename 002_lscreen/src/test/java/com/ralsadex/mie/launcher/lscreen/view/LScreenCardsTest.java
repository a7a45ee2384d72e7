package com.ralsadex.mie.launcher.lscreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alcatel.music5.featuredplaylist.FeaturedPlaylistService;
import com.android.providers.calendar.CalendarProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.LscreenDecoder;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenExceptionDeclare;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.mie.launcher.lscreen.view.appcenter.AppCenterView;
import com.ralsadex.mie.launcher.lscreen.view.calendar.CalendarListView;
import com.ralsadex.mie.launcher.lscreen.view.ebooks.EBooksView;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsListView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.view.wallpaper.WallpaperDownloadTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import stubs.server.StubServer;

/** The left screen's cards, made as LScreenManager makes them, with the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class LScreenCardsTest {

	private Activity mActivity;
	private LScreenManager mManager;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
		// the cards' connections and databases are finalized now, not in the middle of a later test's timing
		System.gc();
		System.runFinalization();
	}

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mManager = new LScreenManager(mActivity);
		// without the launcher around it, the plug-in may use the network at once
		mManager.checkAccessNetworkavailable();
		LScreenDB.setInitDB(mActivity);
		FileManager.init(mActivity);
		TaskException.config(new LScreenExceptionDeclare());
		LScreenSDK.SDK_BASE_URL = "http://api-1.example/ostore-api/api/";
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mActivity)
				.imageDecoder(new LscreenDecoder(false)).build());
		ABaseView.mLastClickMillis = 0;
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// real time for the server and the tasks' threads (Robolectric's clock stands still)
		boolean finished = done.call();
		for (int i = 0; i < 4000 && !finished; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(5000000);
			finished = done.call();
		}
		assertTrue("timed out", finished);
	}

	private static ViewGroup content(View card) {
		return (ViewGroup) card.findViewById(R.id.layoutContent);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void newsCardShowsThreeRowsAndARowOpensItsArticleInTheBrowserAndDimsIt() throws Exception {
		NewsView news = new NewsView(mManager);
		news.init();
		final View card = news.getUI();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content(card).getChildCount() == 3;
			}
		});
		assertEquals(View.VISIBLE, content(card).getVisibility());
		View row = content(card).getChildAt(0);
		NewsBean bean = (NewsBean) row.getTag();
		assertEquals(bean.getTitle(), text(row, R.id.news_title_txt));

		row.performClick();
		Intent browser = shadowOf(mActivity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(bean.getUrl(), browser.getDataString());
		assertEquals(0xB8FFFFFF, ((TextView) row.findViewById(R.id.news_title_txt)).getCurrentTextColor());
	}

	@Test
	public void newsListPagesOlderNewsByIdUntilTheEnd() throws Exception {
		final NewsListView list = new NewsListView(mActivity);
		list.onRunning();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapterItems().size() == 20 && !list.isRefreshing();
			}
		});
		long last = list.getAdapterItems().get(19).getId();
		list.requestData(APagingView.RefreshMode.update);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapterItems().size() == 40 && !list.isRefreshing();
			}
		});
		assertTrue(list.getAdapterItems().get(20).getId() < last);
	}

	@Test
	public void calendarWeekListReloadsOnACalendarChangeAndStillWatchesTheCalendarOnce() throws Exception {
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
		final CalendarListView list = new CalendarListView(mActivity);
		list.requestData(APagingView.RefreshMode.reset);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapterItems().size() == 7 && !list.isRefreshing();
			}
		});
		mActivity.getContentResolver().notifyChange(CalendarContract.Events.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !list.isRefreshing();
			}
		});
		assertEquals(1, shadowOf(mActivity.getContentResolver())
				.getContentObservers(CalendarContract.Events.CONTENT_URI).size());
		list.onDestroy();
	}

	@Test
	public void appCenterDownloadsTheApkAndOpensTheAppOnceItIsInstalled() throws Exception {
		// a card made after an earlier one was destroyed still hears of installs
		AppCenterView first = new AppCenterView(mManager);
		first.init();
		first.onDestroy();
		AppCenterView apps = new AppCenterView(mManager);
		apps.init();
		final View card = apps.getUI();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content(card).getChildCount() == 2;
			}
		});
		final Button button = (Button) content(card).getChildAt(0).findViewById(R.id.appcenter_download_Btn);
		String pkg = "com.example.app01";
		assertEquals("Example App 1", text(content(card).getChildAt(0), R.id.appcenter_app_name));
		assertEquals(mActivity.getString(R.string.download_state_install), button.getText().toString());

		button.performClick();
		final Intent[] installer = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				installer[0] = shadowOf(mActivity.getApplication()).getNextStartedActivity();
				return installer[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		assertTrue(installer[0].getData().getPath().endsWith(pkg + ".apk"));
		assertEquals(false, button.isEnabled());

		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(mActivity.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		card.getViewTreeObserver().dispatchOnPreDraw();
		mActivity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(mActivity.getString(R.string.download_state_installed), button.getText().toString());
		ABaseView.mLastClickMillis = 0;
		button.performClick();
		assertEquals(main, shadowOf(mActivity.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void eBookCardShowsItsFailureWithoutTheServerAndLoadsOnRefresh() throws Exception {
		StubServer.stop();
		final View card;
		try {
			EBooksView books = new EBooksView(mManager);
			books.init();
			card = books.getUI();
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return card.findViewById(R.id.layoutLoadFailed).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(mActivity.getString(R.string.txt_request_failure), text(card, R.id.txtLoadFailed));
		} finally {
			StubServer.start();
		}
		assertEquals(View.VISIBLE, card.findViewById(R.id.layRefresh).getVisibility());
		card.findViewById(R.id.layRefresh).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content(card).getChildCount() == 1 && content(card).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, card.findViewById(R.id.layoutLoadFailed).getVisibility());
		assertEquals("Example Book 1", text(content(card).getChildAt(0), R.id.ebooks_title));
		content(card).getChildAt(0).performClick();
		assertEquals("http://books.example/1", shadowOf(mActivity.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void mixMusicPictureOpensThePlaylistInTheMusicApp() throws Exception {
		shadowOf(mActivity.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.alcatel.music5", FeaturedPlaylistService.class.getName()),
				new FeaturedPlaylistService().onBind(null));
		MixMusicView mix = new MixMusicView(mManager);
		mix.init();
		final View card = mix.getUI();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return content(card).getChildCount() == 1;
			}
		});
		String title = text(card, R.id.mix_playlist_left);
		assertTrue(title.length() > 1);
		card.findViewById(R.id.mix_pic_left_click).performClick();
		Intent music = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, music.getAction());
		assertTrue(music.getDataString(), music.getDataString().startsWith(
				"content://com.alcatel.music5.providers.MediaContentProvider/FeaturedPlaylist/"));
	}

	@Test
	public void mixMusicCardFailsAtOnceWhenTheMusicAppIsNotInstalled() throws Exception {
		shadowOf(mActivity.getApplication()).declareComponentUnbindable(
				new ComponentName("com.alcatel.music5", FeaturedPlaylistService.class.getName()));
		MixMusicView mix = new MixMusicView(mManager);
		mix.init();
		final View card = mix.getUI();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return card.findViewById(R.id.layoutLoadFailed).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(mActivity.getString(R.string.txt_network_not_available), text(card, R.id.txtLoadFailed));
	}

	@Test
	public void wallpaperIsDownloadedAndSetAsTheSystemWallpaper() throws Exception {
		final boolean[] set = new boolean[1];
		WallpaperDownloadTask.settingWallpaper(mActivity, "http://img.example/wallpapers/3.png", "w003",
				new WallpaperDownloadTask.OnProgressCallback() {
					@Override
					public void onProgressUpdate(String path, long currentBytes, long totalBytes, int progressType) {
					}

					@Override
					public void onSetWallpaper(boolean success, File file) {
						set[0] = success && file.isFile();
					}

					@Override
					public void onCanceled(String path) {
					}

					@Override
					public void setInit(String path) {
					}

					@Override
					public void showMessage(String url, String msg) {
					}
				});
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return set[0];
			}
		});
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(mActivity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(360, wallpaper.getWidth());
	}
}
