/*
 * Loads wallpaper data in the background and shows the first two wallpapers in one item view that
 * is created once and reused. requestData starts a WallpaperTask. Its onPrepare starts the loading
 * animation, workInBackground asks LScreenSDK.getWallpaper(0) for data, onSuccess binds the data
 * when at least two wallpapers came back, and onFinished stops the animation. The photo viewer
 * popup pushes changed data back through receiveNewDatas. launchFullScreen opens a
 * WallpaperListView inside the container's pop root.
 */
package com.ralsadex.mie.launcher.lscreen.view.wallpaper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.widgets.PhotoViewerPopWindow;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

public class WallpaperBaseView extends ABaseView implements PhotoViewerPopWindow.OnWallpaperDatasChanged{

	private AbstractScreenView mScreenView;
	private WallpaperItemView mItemView;
	/**
	 * Set in the constructor and cleared in onDestroy, so it always points at the most recently
	 * created view.
	 */
	public static WallpaperBaseView mInstance=null;
	private View mItemConvertView;
	
	public WallpaperBaseView(Context context, AbstractScreenView item) {
		super(context);
		mScreenView = item;
		mInstance = this;
		Logger.sysout("New WallpaperBaseView");
	}
	@Override
	protected void layoutInit(Context context, View view_content) {
		super.layoutInit(context, view_content);
		TextView txt_title = (TextView) view_content.findViewById(R.id.txt_title);
		txt_title.setText(R.string.txt_wallpaper);
		// With the AppSettings stream flag set, the empty-state image is swapped for its alternate
		// drawable.
		if (AppSettings.isTCLStream) {
			ImageView img_new_bg = (ImageView) view_content.findViewById(R.id.empty_view);
			img_new_bg.setImageResource(R.drawable.ic_default_new_bg_tcl);
		}
	}

	@Override
	protected int inflateContentView() {
		return R.layout.layout_news;
	}
	/**
	 * Requires at least two wallpapers, since entries 0 and 1 are read unchecked; onSuccess makes
	 * sure of that before calling.
	 */
	private void bindDatas(WallpaperBeans wallPaperBeans){
		WallpaperBean[] wallpapers=null;
		// The item view is created once and reused on later refreshes
		if(mItemView==null){
			mItemView=new WallpaperItemView(getContext(),true);
			mItemConvertView=View.inflate(getContext(),mItemView.inflateViewId(),null);
			mItemView.setPosition(0);
			mItemView.clearImages(0);
			mItemView.setSize(1);
			mItemView.bindingView(mItemConvertView);
			// The placeholder stays on both image slots until bindingData loads the real pictures.
			int defBg = AppSettings.isTCLStream ? R.drawable.ic_default_wallpaper_tcl : R.drawable.ic_default_wallpaper;
			mItemView.wallpaper_image_l.setImageResource(defBg);
			mItemView.wallpaper_image_r.setImageResource(defBg);
			// Adds 12dp padding at the start, end and bottom, and keeps the layout's own top
			// padding.
			mItemConvertView.setPaddingRelative(Utils.dip2px(getContext(), 12), mItemConvertView.getPaddingTop(), Utils.dip2px(getContext(), 12), Utils.dip2px(getContext(), 12));
			LinearLayout layContent=(LinearLayout)findViewById(R.id.layoutContent);
			layContent.setVisibility(View.VISIBLE);
			layContent.addView(mItemConvertView,new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			
		}
		// Only the first two entries are displayed, but setInit still receives the whole result.
		wallpapers = new WallpaperBean[]{wallPaperBeans.getData().getWallpapers().get(0),wallPaperBeans.getData().getWallpapers().get(1)};
		mItemView.setInit(wallPaperBeans,this);
		mItemView.bindingData(mItemConvertView,wallpapers);
	}
	
	@Override
	protected void launchFullScreen() {
		// Without a container there is no pop root to host the list, so the call does nothing.
		if(mScreenView.getContainer()!=null){
			ScreenPopRootView mRootView = (ScreenPopRootView) mScreenView.getContainer().getScreenView().findViewById(R.id.layPopWin);
			mRootView.launchFull(new WallpaperListView(getContext()), getContentView());
		}
	}

	@Override
	public void requestData() {
		new WallpaperTask().execute();
		AnalysisSDK.onRFRCEvent("wallpaper", "0");
	}

	/**
	 * Unlike the no-argument form, this uses the caller's cache mode and sends no analytics event.
	 */
	public void requestData(ABizLogic.CacheMode mode) {
		new WallpaperTask(mode).execute();
	}
	public class WallpaperTask extends ABaseTask<Void, Void, WallpaperBeans> {
		/**
		 * The default comes from getTaskCacheMode; the second constructor overrides it after
		 * this() has run this initializer.
		 */
		ABizLogic.CacheMode mode = getTaskCacheMode(this);

		WallpaperTask() {
			super("WallPaperTask");
		}

		WallpaperTask(ABizLogic.CacheMode mode) {
			this();
			this.mode = mode;
		}

		@Override
		protected void onPrepare() {
			super.onPrepare();
			startAnim();
			Logger.sysout("开始刷新壁纸"); 
		}

		@Override
		public WallpaperBeans workInBackground(Void... params)
				throws TaskException {
			LScreenSDK biz = LScreenSDK.newInstance(mode,
					WallpaperBaseView.this);
			return biz.getWallpaper(0);
		}

		@Override
		protected boolean resultIsEmpty(WallpaperBeans result) {
			// Fewer than two wallpapers counts as empty, matching the two entries that bindDatas
			// reads.
			return result == null || result.getData().getWallpapers().size()<2;
		}
		@Override
		protected void onSuccess(WallpaperBeans result) {
			super.onSuccess(result);
			// Also guards against null data before binding; with fewer than two entries nothing is
			// bound.
			if (result != null&&result.getData()!=null&&(result.getData().getWallpapers().size()>=2)) {
				setContentEmpty(false);
				bindDatas(result);
				Logger.sysout("刷新壁纸"+result.getData().getWallpapers().size()+"条");
			} 
		}
		
		@Override
		protected void onFinished() {
			super.onFinished();
			// Stops the animation that onPrepare started.
			stopAnim();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception while finding or clearing the layout is swallowed, so mInstance is still
		// reset afterwards.
		try{
			LinearLayout layout=(LinearLayout)getContentView().findViewById(R.id.layoutContent);
			layout.removeAllViews();
		}catch(Exception ex){
		}
		mInstance = null;
		Logger.sysout("Destory WallpaperBaseView");
	}
	@Override
	public void receiveNewDatas(WallpaperBeans beans) {
		// Only updates the item view's data and does not call bindingData, so the shown images
		// stay as they are. Expects bindDatas to have created mItemView already.
		mItemView.setInit(beans, this);
	}
}
