package com.ralsadex.tw.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.wallpaper.WallpaperPreView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperDetailsActivityTest {

	private final AppServices services = new AppServices();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// what LauncherApplication does in the :theme_store process
		TWEnvHelp.initEnv(app);
		StubServer.start();
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	/** Runs the main looper until the view with this id shows (the set loads off the main thread). */
	private static <T> T waitForView(WallpaperDetailsActivity activity, int id) throws Exception {
		for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return (T) activity.findViewById(id);
	}

	private static String latestDialogText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String text(android.view.View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = text(group.getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	@Test
	public void aLocalWallpaperIsAppliedByTheLauncherAsTheSystemWallpaper() throws Exception {
		File file = new File(app.getFilesDir(), "red.png");
		Bitmap red = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(WallpaperContract.COLUMN_WALLPAPER_ID, "7");
		values.put(WallpaperContract.COLUMN_FILE_PATH, file.getPath());
		app.getContentResolver().insert(WallpaperContract.getContentUri(app), values);

		Intent intent = new Intent(app, WallpaperDetailsActivity.class)
				.putExtra(WallpaperDetailsActivity.EXTRA_WALLPAPER_SET_PATH, "/LW/all")
				.putExtra(WallpaperDetailsActivity.EXTRA_WALLPAPER_ITEM_PATH, "/LW/item/7")
				.putExtra(WallpaperDetailsActivity.EXTRA_WALLPAPER_ITEM_INDEX, 0);
		WallpaperDetailsActivity activity = Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
		TextView bar = waitForView(activity, R.id.download_bar);
		assertEquals(app.getString(R.string.tw_wallpaper_set), bar.getText().toString());

		bar.performClick();
		Bitmap set = null;
		for (int i = 0; i < 100 && set == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		}
		assertNotNull(set);
		assertEquals(Color.RED, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(app.getString(R.string.tw_wallpaper_apply_success), latestDialogText());
	}

	private void idle(long ms) throws Exception {
		services.idle(app, ms);
	}

	@Test
	public void theStoreLinkShowsTheServersWallpaperThenDownloadsAndSetsIt() throws Exception {
		// agreed before to downloads on mobile data, so no question comes between; the phone has free space
		TWEnvHelp.setNetworkWorkSP(app, 1, true);
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		Intent intent = new Intent("com.ralsadex.hawk.ts.action.wallpaper.detail").setClass(app, WallpaperDetailsActivity.class)
				.putExtra("wallpaper_id", "1002");
		WallpaperDetailsActivity activity = Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
		TextView bar = waitForView(activity, R.id.download_bar);
		WallpaperPreView preView = activity.findViewById(R.id.wvp_preview);
		for (int i = 0; i < 50 && (preView.getCurImageView() == null || preView.getCurImageView().getDrawable() == null); i++) {
			idle(50);
		}
		ImageView preview = preView.getCurImageView();
		assertEquals(Color.rgb(0x7C, 0xB3, 0x42), ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(10, 10));
		assertEquals(app.getString(R.string.tw_common_download), bar.getText().toString());

		bar.performClick();
		// the footer is made anew as the download's data comes
		for (int i = 0; i < 100 && !bar.getText().toString().equals(app.getString(R.string.tw_wallpaper_set)); i++) {
			idle(100);
			bar = activity.findViewById(R.id.download_bar);
		}
		assertEquals(app.getString(R.string.tw_wallpaper_set), bar.getText().toString());
		bar.performClick();
		Bitmap set = null;
		for (int i = 0; i < 100 && set == null; i++) {
			idle(100);
			set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		}
		assertNotNull(set);
		assertEquals(Color.rgb(0x7C, 0xB3, 0x42), set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
	}
}
