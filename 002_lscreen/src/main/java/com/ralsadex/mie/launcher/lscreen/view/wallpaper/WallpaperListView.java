/*
 * A swipe list of wallpapers that loads pages by offset and keeps the merged responses in
 * mWallpaperBeans. requestData starts a WallpaperPagingTask. The task fetches a page in the
 * background, appends it on success and turns the flat list into two-item rows for
 * WallpaperItemView. Every handled result also schedules a cache-priority reload of
 * WallpaperBaseView. The popup viewer reports changes back through receiveNewDatas, which replaces
 * both the rows and the paging state. A static weak reference exposes the live instance until
 * onDestroy clears it.
 */
package com.ralsadex.mie.launcher.lscreen.view.wallpaper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.ABaseView;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.ASwipeListView;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetPaging;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.widgets.PhotoViewerPopWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListView extends ASwipeListView<WallpaperBean[], WallpaperBeans> implements PhotoViewerPopWindow.OnWallpaperDatasChanged {
	/**
	 * Set to the newest instance in the constructor and nulled in onDestroy.
	 */
	public static WeakReference<WallpaperListView> wallpaperListRef;

	ObjectSharedPreference mPreference;

	public WallpaperListView(Context context) {
		super(context);
		wallpaperListRef = new WeakReference<WallpaperListView>(this);
		mPreference = new ObjectSharedPreference(getContext());
		Logger.sysout("New WallpaperListView");
	}

	@Override
	protected int inflateContentView() {

		return R.layout.layout_screen_list;
	}

	@Override
	protected void layoutInit(Context context, View modleView) {
		super.layoutInit(context, modleView);
		((ImageView) findViewById(R.id.btn_fullscreen)).setVisibility(View.VISIBLE);
		findViewById(R.id.layRefresh).setVisibility(View.GONE);
		((TextView) modleView.findViewById(R.id.txt_title)).setText(R.string.txt_wallpaper);
	}

	// 联网获取数据
	@Override
	public void requestData(APagingView.RefreshMode refreshMode) {
		// The analytics event fires only when a paging task is already running for a non-reset
		// request. It sends "1" for an update and "0" otherwise.
		if (refreshMode != APagingView.RefreshMode.reset && this.getTaskCount("com.ralsadex.mie.PAGING_TASK") > 0) {
			if (refreshMode == APagingView.RefreshMode.update) {
				AnalysisSDK.onRFRCEvent("wallpaper", "1");
			} else {
				AnalysisSDK.onRFRCEvent("wallpaper", "0");
			}
		}
		if (refreshMode == APagingView.RefreshMode.update) {

		} else {
			// Every mode other than update is turned into a full reset.
			refreshMode = APagingView.RefreshMode.reset;
		}
		new WallpaperPagingTask(refreshMode).execute();
	}

	class WallpaperPagingTask extends APagingView<WallpaperBean[], WallpaperBeans, ListView>.PagingTask<Void, Void, WallpaperBeans> {

		WallpaperPagingTask(RefreshMode refreshMode) {
			super(refreshMode);
		}

		@Override
		protected boolean handleResult(RefreshMode mode, List<WallpaperBean[]> datas, WallpaperBeans wallpaperBeans) {
			// After 200 ms, asks the current WallpaperBaseView, if any, to reload with cache
			// priority. This runs for every handled result.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (WallpaperBaseView.mInstance != null) {
						WallpaperBaseView.mInstance.requestData(ABizLogic.CacheMode.cachePriority);
					}
				}
			}, 200L);
			return super.handleResult(mode, datas, wallpaperBeans);
		}

		@Override
		protected List<WallpaperBean[]> parseResult(WallpaperBeans wallpaperBeans) {
			return parseToArr(wallpaperBeans);
		}

		@Override
		protected WallpaperBeans workInBackground(RefreshMode mode, String previousPage, String nextPage, Void... arg) throws TaskException {
			// An empty nextPage means the first page, at offset 0.
			int offset = 0;
			if (!TextUtils.isEmpty(nextPage)) {
				offset = Integer.parseInt(nextPage);
			}
			WallpaperBeans beans = LScreenSDK.newInstance(getTaskCacheMode(this), WallpaperListView.this).getWallpaper(offset);
			// An offset of -1 marks the last page.
			if (beans.getOffset() == -1) {
				beans.setNoMore(true);
			}
			return beans;
		}

		@Override
		protected void onSuccess(WallpaperBeans wallpaperBeans) {
			super.onSuccess(wallpaperBeans);
			// A reset drops the accumulated data, so the new page replaces it.
			if (mode == RefreshMode.reset) {
				mWallpaperBeans = null;
			}
			if (mWallpaperBeans == null) {
				mWallpaperBeans = wallpaperBeans;
			} else {
				// Appends the page and records its offset as the next one.
				mWallpaperBeans.getData().setNtof(wallpaperBeans.getOffset());
				mWallpaperBeans.getData().getWallpapers().addAll(wallpaperBeans.getData().getWallpapers());
			}
		}
	}

	// 配置paging
	@Override
	protected IPaging<WallpaperBean[], WallpaperBeans> configPaging() {
		return new OffsetPaging<WallpaperBean[], WallpaperBeans>();
	}

	// 配置adapter
	@Override
	protected ABaseAdapter.AbstractItemView<WallpaperBean[]> newItemView() {
		// Passing this lets each row fetch getDatas and report popup changes back here.
		return new WallpaperItemView(getContext(), this, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	long showBatchid;

	// Groups the wallpapers into rows of two
	private List<WallpaperBean[]> parseToArr(WallpaperBeans beans) {
		// A null or empty response yields no rows.
		try {
			if (beans.getData().getWallpapers().size() == 0) {
				return new ArrayList<WallpaperBean[]>();
			}
		} catch (Exception e) {
			return new ArrayList<WallpaperBean[]>();
		}
		List<WallpaperBean[]> arrs = new ArrayList<WallpaperBean[]>();
		WallpaperBean[] tempArr = null;
		int i = 0;
		// Pairs items in order. For example, 5 wallpapers give [0,1], [2,3] and [4,null].
		do {
			if (i % 2 == 0) {
				tempArr = new WallpaperBean[2];
			}
			tempArr[i % 2] = beans.getData().getWallpapers().get(i);
			if (i % 2 == 1) {
				arrs.add(tempArr);
			} else if (i == (beans.getData().getWallpapers().size() - 1)) {
				arrs.add(tempArr);
			}
			i++;
		} while (i < beans.getData().getWallpapers().size());

		return arrs;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wallpaperListRef = null;
		Logger.sysout("Destory WallpaperListView");
	}

	private WallpaperBeans mWallpaperBeans;

	public WallpaperBeans getDatas() {
		return mWallpaperBeans;
	}

	@Override
	public void receiveNewDatas(WallpaperBeans newDatas) {
		// Replaces the accumulated data and rebuilds every row from it.
		mWallpaperBeans = newDatas;
		this.getAdapterItems().clear();
		this.getAdapterItems().addAll(parseToArr(newDatas));
		this.getAdapter().notifyDataSetChanged();
		// Passes the new data to the paging object, so later loads continue from it.
		getPaging().processData(newDatas, null, null);
		// With no more pages, load-more is turned off and the task state is reported as success.
		if (newDatas.getOffset() == -1) {
			refreshConfig.canLoadMore = false;
			this.taskStateChanged(ABaseView.ABaseTaskState.success, null, RefreshMode.update);
		}

	}

	@Override
	public void onScreenClosed(long closeTime) {
		super.onScreenClosed(closeTime);
		// Reports how long the screen was open when it closed.
		AnalysisSDK.onELRCEvent("wallpaper", closeTime);
	}
}
