/*
 * Stand-in for SimpleBitmapDisplayer of the left-screen plug-in's patched Universal Image Loader (the maker's build of
 * the library, served nowhere), written from its callers. It shadows the served 1.9.3 class, which is final, in
 * LScreen.apk: the plug-in's RetainImageItemView.RetainDisplay extends it, and the library's
 * DefaultConfigurationFactory makes it as the default displayer. It puts the bitmap in the image-aware view as it is.
 */
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class SimpleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware target, LoadedFrom from) {
		target.setImageBitmap(bitmap);
	}
}
