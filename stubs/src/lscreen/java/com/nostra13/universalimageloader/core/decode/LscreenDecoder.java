/*
 * The left-screen plug-in's image decoder from its patched Universal Image Loader (published nowhere), written
 * from its callers: list items ask for their measured image size (EBookImageSize, WallpaperItemSize), and get a
 * bitmap cropped to that size's proportions from the centre, scaled down to it; other images decode as usual.
 */
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.IOException;

public class LscreenDecoder extends BaseImageDecoder {

	public LscreenDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
		Bitmap bitmap = super.decode(decodingInfo);
		ImageSize itemSize = decodingInfo.getTargetSize();
		if (bitmap == null || !(itemSize instanceof ItemSize)) {
			return bitmap;
		}
		float scale = Math.max((float) itemSize.getWidth() / bitmap.getWidth(),
				(float) itemSize.getHeight() / bitmap.getHeight());
		int width = Math.min(bitmap.getWidth(), Math.round(itemSize.getWidth() / scale));
		int height = Math.min(bitmap.getHeight(), Math.round(itemSize.getHeight() / scale));
		Matrix matrix = new Matrix();
		if (scale < 1) {
			matrix.setScale(scale, scale);
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height, matrix, true);
		if (cropped != bitmap) {
			bitmap.recycle();
		}
		return cropped;
	}

	static class ItemSize extends ImageSize {
		ItemSize(int width, int height) {
			super(width, height);
		}
	}

	/** Size of an e-book cover in the e-book list. */
	public static class EBookImageSize extends ItemSize {
		public EBookImageSize(int width, int height) {
			super(width, height);
		}
	}

	/** Size of a wallpaper thumbnail in the wallpaper list. */
	public static class WallpaperItemSize extends ItemSize {
		public WallpaperItemSize(int width, int height) {
			super(width, height);
		}
	}
}
