/*
 * Stand-in for the ImageLoader of the left-screen plug-in's patched Universal Image Loader (the maker's build of the
 * library, served nowhere), written from its callers. It shadows the served 1.9.3 ImageLoader in LScreen.apk and has
 * only what is called on it: by the plug-in (the singleton, its configuration, the disk and memory caches, showing an
 * image at a given target size or from a bitmap the caller holds, cancelling a view's load) and by the library's own
 * classes (TAG for L, pause and resume for PauseOnScrollListener). The loading itself is the served library's: its
 * engine, tasks, caches and image-aware types.
 */
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageLoader {

	/** The tag of the library's log lines (L). */
	public static final String TAG = "ImageLoader";

	private static ImageLoader sLoader;

	private ImageLoaderConfiguration mConfig;
	private ImageLoaderEngine mEngine;

	public static synchronized ImageLoader getInstance() {
		if (sLoader == null) {
			sLoader = new ImageLoader();
		}
		return sLoader;
	}

	/** Takes the configuration the loader works with until {@link #destroy()}; a second call changes nothing. */
	public synchronized void init(ImageLoaderConfiguration config) {
		if (mConfig == null) {
			mEngine = new ImageLoaderEngine(config);
			mConfig = config;
		}
	}

	public boolean isInited() {
		return mConfig != null;
	}

	/** Stops all loads and closes the disk cache; the loader can be initialized again afterwards. */
	public synchronized void destroy() {
		if (mConfig != null) {
			mEngine.stop();
			mConfig.diskCache.close();
			mEngine = null;
			mConfig = null;
		}
	}

	public void clearMemoryCache() {
		mConfig.memoryCache.clear();
	}

	public DiskCache getDiskCache() {
		return mConfig.diskCache;
	}

	public void pause() {
		mEngine.pause();
	}

	public void resume() {
		mEngine.resume();
	}

	public void cancelDisplayTask(ImageView view) {
		mEngine.cancelDisplayTaskFor(new ImageViewAware(view));
	}

	public void displayImage(String uri, ImageAware target) {
		displayImage(uri, target, null, null, null, null);
	}

	public void displayImage(String uri, ImageView view, DisplayImageOptions displayOptions,
			ImageLoadingListener loadingListener) {
		displayImage(uri, new ImageViewAware(view), displayOptions, loadingListener, null, null);
	}

	/**
	 * Shows the image of <b>uri</b> in <b>target</b>: at once from the memory cache, else the engine loads it (disk
	 * cache or download) decoded for <b>size</b>, or for the view's own size when that is null. The options' displayer
	 * shows it, and <b>loadingListener</b> hears of it on the main thread.
	 */
	public void displayImage(String uri, ImageAware target, DisplayImageOptions displayOptions,
			ImageLoadingListener loadingListener, ImageLoadingProgressListener progress, ImageSize size) {
		DisplayImageOptions shown = displayOptions != null ? displayOptions : mConfig.defaultDisplayImageOptions;
		ImageLoadingListener heard = loadingListener != null ? loadingListener : new SimpleImageLoadingListener();
		ImageSize decodeSize = size != null ? size
				: ImageSizeUtils.defineTargetSizeForView(target, mConfig.getMaxImageSize());
		String cacheKey = MemoryCacheUtils.generateKey(uri, decodeSize);
		mEngine.prepareDisplayTaskFor(target, cacheKey);
		heard.onLoadingStarted(uri, target.getWrappedView());

		ImageLoadingInfo info = new ImageLoadingInfo(uri, target, decodeSize, cacheKey, shown, heard, progress,
				mEngine.getLockForUri(uri));
		Handler mainThread = shown.getHandler() != null ? shown.getHandler() : new Handler(Looper.getMainLooper());
		Bitmap inMemory = mConfig.memoryCache.get(cacheKey);
		if (inMemory == null || inMemory.isRecycled()) {
			if (shown.shouldShowImageOnLoading()) {
				target.setImageDrawable(shown.getImageOnLoading(mConfig.resources));
			} else if (shown.isResetViewBeforeLoading()) {
				target.setImageDrawable(null);
			}
			mEngine.submit(new LoadAndDisplayImageTask(mEngine, info, mainThread));
		} else if (shown.shouldPostProcess()) {
			mEngine.submit(new ProcessAndDisplayImageTask(mEngine, inMemory, info, mainThread));
		} else {
			show(uri, target, inMemory, shown, heard);
		}
	}

	/**
	 * Shows <b>bitmap</b>, which the caller already holds for <b>uri</b>, through the options' displayer, in place
	 * of a load: one still pending for the view is cancelled so that it cannot replace the bitmap.
	 */
	public void displayImageFromBitmap(String uri, ImageAware target, Bitmap bitmap, DisplayImageOptions displayOptions,
			ImageLoadingListener loadingListener, ImageLoadingProgressListener progress, ImageSize size) {
		mEngine.cancelDisplayTaskFor(target);
		ImageLoadingListener heard = loadingListener != null ? loadingListener : new SimpleImageLoadingListener();
		heard.onLoadingStarted(uri, target.getWrappedView());
		show(uri, target, bitmap, displayOptions != null ? displayOptions : mConfig.defaultDisplayImageOptions, heard);
	}

	private void show(String uri, ImageAware target, Bitmap bitmap, DisplayImageOptions shown,
			ImageLoadingListener heard) {
		shown.getDisplayer().display(bitmap, target, LoadedFrom.MEMORY_CACHE);
		heard.onLoadingComplete(uri, target.getWrappedView(), bitmap);
	}
}
