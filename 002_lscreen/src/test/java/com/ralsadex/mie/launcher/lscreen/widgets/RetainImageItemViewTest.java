package com.ralsadex.mie.launcher.lscreen.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.LscreenDecoder;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetainImageItemViewTest {

	static class ItemView extends RetainImageItemView<String> {
		ItemView() {
			super(true);
		}

		@Override
		public int retainCount() {
			return 1;
		}

		@Override
		public String setTag() {
			return "wallpaper";
		}

		@Override
		public void displayImages() {
		}

		@Override
		public int inflateViewId() {
			return 0;
		}

		@Override
		public void bindingView(View convertView) {
		}

		@Override
		public void bindingData(View convertView, String data) {
		}
	}

	private Application mApp;

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		new LScreenManager(mApp);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mApp)
				.imageDecoder(new LscreenDecoder(false)).build());
	}

	@After
	public void tearDown() {
		ImageLoader.getInstance().destroy();
	}

	private String imageFile(int width, int height) throws Exception {
		File file = new File(mApp.getCacheDir(), "wallpaper.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return "file://" + file.getAbsolutePath();
	}

	private Bitmap shownBitmap(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void anItemImageIsCroppedToItsSizeAndShownAgainFromTheRetainedBitmap() throws Exception {
		String url = imageFile(200, 100);
		ItemView item = new ItemView();
		ImageView first = new ImageView(mApp);
		item.displayImage(first, url, android.R.drawable.ic_menu_gallery, 0,
				new LscreenDecoder.WallpaperItemSize(50, 50));
		Drawable loading = first.getDrawable();
		long end = System.currentTimeMillis() + 5000;
		while (first.getDrawable() == loading && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Bitmap loaded = shownBitmap(first);
		assertEquals(50, loaded.getWidth());
		assertEquals(50, loaded.getHeight());

		// A recycled row at the same position shows the retained bitmap at once, without a load.
		ImageView second = new ImageView(mApp);
		item.displayImage(second, url, android.R.drawable.ic_menu_gallery, 0,
				new LscreenDecoder.WallpaperItemSize(50, 50));
		assertSame(loaded, shownBitmap(second));
	}
}
