/*
 * Shows two wallpaper thumbnails side by side as one list row. The row at position p holds the
 * wallpapers at flat indices 2p and 2p+1. The first time any row is bound, it measures the left
 * image after layout and derives a row height, stored in static fields shared by all rows.
 * bindingData sets the row's top padding, stores the pair and loads both thumbnails. A click,
 * throttled across all rows, pulls the latest data from the owning WallpaperListView. If the
 * tapped thumbnail is in the disk cache or already shows a bitmap, it opens a
 * WallPaperViewPopWindow at that flat index.
 */
package com.ralsadex.mie.launcher.lscreen.view.wallpaper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.LscreenDecoder;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.widgets.PhotoViewerPopWindow;
import com.ralsadex.mie.launcher.lscreen.widgets.RetainImageItemView;
import com.ralsadex.mie.launcher.lscreen.widgets.WallPaperViewPopWindow;

import java.io.File;
import java.util.ArrayList;

public class WallpaperItemView extends RetainImageItemView<WallpaperBean[]> implements View.OnClickListener {
	/**
	 * Shared by every row. Both stay 0 until the first pre-draw measurement sets them, and
	 * bindingView uses that to decide whether to measure.
	 */
	static int mWidth;
	static int mHeight;
	public ImageView wallpaper_image_l;
	public ImageView wallpaper_image_r;

	private Context context;
	private WallpaperBeans beans;
	private PhotoViewerPopWindow.OnWallpaperDatasChanged onWallpaperDatasChanged;
	public static final int TAG_BEANS = R.id.wallpaper_save;
	private WallpaperListView wallpaperListView;

	/**
	 * Ignores start and clears both slots, matching the two images reported by retainCount.
	 */
	@Override
	public void clearImages(int start) {
		super.clearImages(0);
		super.clearImages(1);
	}

	/**
	 * onClick calls this with the list view's current data before using beans, so rows built with
	 * the list view always see fresh data.
	 */
	public void setInit(WallpaperBeans beans, PhotoViewerPopWindow.OnWallpaperDatasChanged onWallpaperDatasChanged) {
		this.beans = beans;
		this.onWallpaperDatasChanged = onWallpaperDatasChanged;
	}

	public WallpaperItemView(Context context, boolean canHoldImage) {
		super(canHoldImage);
		this.context = context;
	}

	public WallpaperItemView(Context context, WallpaperListView wallpaperListView, boolean canHoldImage) {
		super(canHoldImage);
		this.context = context;
		this.wallpaperListView = wallpaperListView;
	}

	private WallpaperBean[] mData;

	@Override
	public int inflateViewId() {
		return R.layout.layout_wallpaper_item;
	}

	@Override
	public void bindingView(final View convertView) {
		wallpaper_image_l = (ImageView) convertView.findViewById(R.id.wallpaper_image_l);
		wallpaper_image_r = (ImageView) convertView.findViewById(R.id.wallpaper_image_r);
		// Measures only while both sizes are still unset; after that every row reuses the shared
		// values directly.
		if (mWidth == 0 && mHeight == 0) {
			convertView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// Removing the listener first makes the measurement run once for this
					// registration.
					convertView.getViewTreeObserver().removeOnPreDrawListener(this);
					int heightPx = AndroidUtil.getDisplayMetricsHeight(context);
					int widthPx = AndroidUtil.getDisplayMetricsWith(context) - Utils.dip2px(context, 7);
					WallpaperItemView.mWidth = wallpaper_image_l.getWidth();
					// Keeps the image at the screen's aspect ratio. For example, a 500 px image
					// width with heightPx 1920 and widthPx 1059 gives 500*1920/1059 = 906 px.
					WallpaperItemView.mHeight = WallpaperItemView.mWidth * heightPx / widthPx;
					if (mHeight <= 0) {
						// Fallback used when the image had no width yet. Integer steps run left to
						// right: widthPx 1059 gives 529*1920/1080 = 940, then 940*450/540 = 783.
						mHeight = widthPx / 2 * 1920 / 1080 * 450 / 540;
					}
					setLayoutParams();
					return true;
				}
			});
		} else {
			setLayoutParams();
		}

	}

	@Override
	public void displayImages() {
		// mData is null until bindingData has run.
		if (mData != null) {
			WallpaperBean beanL = mData[0];
			WallpaperBean beanR = mData[1];
			// The left slot is always filled by WallpaperListView.parseToArr; only the right slot
			// can be null.
			bindingLeftImage(beanL);
			bindingRightImage(beanR);
		}
	}

	@Override
	public int retainCount() {
		return 2;
	}

	private void setLayoutParams() {
		// Both images get the same fixed height and equal weight, so they split the row width
		// evenly.
		LinearLayout.LayoutParams wallpaper_image_right_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
		wallpaper_image_right_layoutParams.weight = 1;
		wallpaper_image_r.setLayoutParams(wallpaper_image_right_layoutParams);

		LinearLayout.LayoutParams wallpaper_image_left_layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
		wallpaper_image_left_layoutParams.weight = 1;
		wallpaper_image_l.setLayoutParams(wallpaper_image_left_layoutParams);
	}

	@Override
	public void bindingData(View convertView, WallpaperBean[] data) {
		// The first row gets padding_normal_l as its top padding and every other row gets
		// padding_small. Both branches are needed because recycled views keep their old padding.
		if (getPosition() == 0) {
			convertView.setPaddingRelative(convertView.getPaddingStart(), convertView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_normal_l), convertView.getPaddingEnd(),
					convertView.getPaddingBottom());
		} else {
			convertView.setPaddingRelative(convertView.getPaddingStart(), convertView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_small), convertView.getPaddingEnd(),
					convertView.getPaddingBottom());
		}
		mData = data;
		displayImages();
	}

	private void bindingLeftImage(WallpaperBean bean) {

		wallpaper_image_l.setOnClickListener(this);
		wallpaper_image_l.setTag(TAG_BEANS, bean);
		this.displayImage(wallpaper_image_l, bean.getThumbnailUrl(), getLoadingDrawableId(), getPosition() * 2, getImageSize());
	}

	private void bindingRightImage(WallpaperBean bean) {

		// A null right slot means the total count is odd. INVISIBLE keeps the space, so the left
		// image stays half width.
		if (bean == null) {
			wallpaper_image_r.setVisibility(View.INVISIBLE);
		} else {
			wallpaper_image_r.setVisibility(View.VISIBLE);
			wallpaper_image_r.setOnClickListener(this);
			wallpaper_image_r.setTag(TAG_BEANS, bean);
			this.displayImage(wallpaper_image_r, bean.getThumbnailUrl(), getLoadingDrawableId(), getPosition() * 2 + 1, getImageSize());
		}

	}

	private ImageSize getImageSize() {
		// Returns null until the shared size has been measured.
		if (mWidth > 0 && mHeight > 0) {
			return new LscreenDecoder.WallpaperItemSize(mWidth, mHeight);
		}
		return null;
	}

	public int getLoadingDrawableId() {
		if (AppSettings.isTCLStream) {
			return R.drawable.ic_default_wallpaper_tcl;
		} else {
			return R.drawable.ic_default_wallpaper;
		}
	}

	@Override
	public String setTag() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Static, so one throttle window covers taps on every row and both images.
	 */
	private static long mLastClickMillis = 0L;

	@Override
	public void onClick(View v) {
		// Ignore clicks that follow the previous one too quickly
		if (System.currentTimeMillis() - mLastClickMillis < 650L && mLastClickMillis > 0L) {
			// A tap that comes too quickly still moves the timestamp. Taps at 0, 500 and 1000 ms
			// all count as rapid after the first, and the next tap is accepted only after a 650 ms
			// gap.
			mLastClickMillis = System.currentTimeMillis();
			return;
		} else {
			mLastClickMillis = System.currentTimeMillis();
		}
		try {
			if (wallpaperListView != null) {
				// Refreshes the data so the flat index matches every page loaded so far.
				this.setInit((WallpaperBeans)wallpaperListView.getDatas(), wallpaperListView);
			}
			if (beans != null && onWallpaperDatasChanged != null) {
				ImageView image = (ImageView) v;
				// 计算popWindow核心位置，下标
				int pos = getPosition() * 2;
				// Row 3's right image gives pos 7.
				if (wallpaper_image_r == v) {
					pos += 1;
				}
				// 判断是否已经下载
				File file = ImageLoader.getInstance().getDiskCache().get(beans.getData().getWallpapers().get(pos).getThumbnailUrl());
				boolean isDownloaded = file.exists();
				if(v instanceof ImageView){
					ImageView tmpView=(ImageView)v;
					// A thumbnail that is not in the disk cache still counts as available when the
					// view already holds a bitmap drawable.
					isDownloaded=isDownloaded||(tmpView.getDrawable() instanceof BitmapDrawable);
				}
				if (isDownloaded) {
					// Builds a copy of the response to hand to the popup, keeping the same paging,
					// status and offset fields.
					WallpaperBeans newBeans = new WallpaperBeans();
					newBeans.setData(new WallpaperBeans.Data());
					newBeans.setCache(beans.isCache());
					newBeans.setPageIndex(beans.pagingIndex());
					newBeans.setNoMore(beans.noMore());
					newBeans.setMsg(beans.getMsg());
					newBeans.setStatus(beans.getStatus());
					newBeans.getData().setNtof(beans.getData().getNtof());
					
					
					newBeans.getData().setWallpapers(beans.getData().getWallpapers());
					newBeans.getData().setWallpapers(new ArrayList<WallpaperBean>());
					// Fills a new list, so the popup gets its own list object while the beans
					// themselves stay shared.
					for (WallpaperBean invalideItem : beans.getData().getWallpapers()) {
						newBeans.getData().getWallpapers().add(invalideItem);
					}

					WallPaperViewPopWindow win = new WallPaperViewPopWindow(context, image, newBeans, pos, onWallpaperDatasChanged);
					win.show(v);
					// Records which wallpaper was opened, using its id.
					AnalysisSDK.onCRCEvent("wallpaper", null, newBeans.getData().getWallpapers().get(pos).getId(), null);
				}

			}
		} catch (Throwable e) {
			// Any failure, such as an index outside the list, is logged and the click is dropped.
			Logger.printExc(this.getClass(), e);
		}

	}
}
