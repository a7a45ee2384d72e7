/*
 * Full-screen, paged list of e-books opened from EBooksBaseView. OffsetPaging drives
 * EBooksListTask, which fetches each page through LScreenSDK using nextId as the offset. An offset
 * of -1 in the response marks the last page. After each successful load and on destroy,
 * setHomeScreenData hands the current adapter items to EBooksBaseView.mInstance, so the card shows
 * this list's first book.
 */
package com.ralsadex.mie.launcher.lscreen.view.ebooks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.mie.launcher.lscreen.module.ASwipeListView;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBeans;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.paging.OffsetPaging;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.List;

public class EBooksListView extends ASwipeListView<EBooksBean, EBooksBeans> {

	public EBooksListView(Context context) {
		super(context);
		Logger.sysout("new EBooksListView");
	}

	@Override
	protected IPaging<EBooksBean, EBooksBeans> configPaging() {
		return new OffsetPaging<EBooksBean, EBooksBeans>();
	}

	@Override
	protected void requestDataAndSetRefreshing() {
		// A request starts only when no refresh is running and setRefreshing() returns false.
		if (!isRefreshing() && !setRefreshing()) {
			requestData(RefreshMode.refresh);
		}
	}

	@Override
	protected void layoutInit(Context context, View contentView) {
		super.layoutInit(context, contentView);
		((ImageView) findViewById(R.id.btn_fullscreen))
				.setVisibility(View.VISIBLE);
		// In the full view the refresh bar is hidden and the fullscreen button is shown.
		findViewById(R.id.layRefresh).setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_title))
				.setText(R.string.txt_ebook);
	}

	@Override
	protected int inflateContentView() {
		return R.layout.layout_news_list;
	}

	@Override
	public void requestData(RefreshMode refreshMode) {
		// Analytics fire only for non-reset requests while a paging task is counted. update sends
		// "1", and other modes send "0".
		if (refreshMode != RefreshMode.reset
				&& getTaskCount("com.ralsadex.mie.PAGING_TASK") > 0) {
			if (refreshMode == RefreshMode.update) {
				AnalysisSDK.onRFRCEvent("ebook", "1");
			} else {
				AnalysisSDK.onRFRCEvent("ebook", "0");
			}
		}
		// refresh becomes reset before the task is created. Other modes pass through unchanged.
		RefreshMode mode = (refreshMode == RefreshMode.refresh) ? RefreshMode.reset
				: refreshMode;
		new EBooksListTask(mode).execute();
	}

	@Override
	protected ABaseAdapter.AbstractItemView<EBooksBean> newItemView() {
		return new EBooksListItemView(getContext(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against positions past the data, such as an extra row.
		if (position < getAdapterItems().size()) {
			EBooksBean e = getAdapterItems().get(position);
			EBooksListItemView.launchDetail(getContext(), getContentView(), e);
		}
	}

	class EBooksListTask extends APagingView<EBooksBean, EBooksBeans, ListView>.PagingTask<Void, Void, EBooksBeans> {

		public EBooksListTask(RefreshMode mode) {
			super(mode);
		}

		@Override
		protected boolean handleResult(RefreshMode refreshMode,
				List<EBooksBean> entitys, EBooksBeans result) {
			// On a refresh that returns 20 or more books, existing rows are cleared before the
			// base class merges the page.
			if (refreshMode == RefreshMode.refresh
					&& entitys.size() >= 20) {
				getAdapter().getDatas().clear();
			}

			return super.handleResult(refreshMode, entitys, result);
		}

		@Override
		protected List<EBooksBean> parseResult(EBooksBeans result) {

			return result.getData().getEBooks();
		}

		@Override
		protected EBooksBeans workInBackground(RefreshMode refreshMode,
				String lastId, String nextId, Void... params)
				throws TaskException {
			// An empty nextId means the first page, offset 0. A non-numeric nextId makes parseInt
			// throw NumberFormatException.
			int time = !TextUtils.isEmpty(nextId) ? Integer.parseInt(nextId)
					: 0;
			EBooksBeans entitys = LScreenSDK
					.newInstance(getTaskCacheMode(this), EBooksListView.this)
					.getEBooks(time);
			// The response's offset of -1 tells the pager to stop asking for more.
			if (entitys.getOffset() == -1) {
				entitys.setNoMore(true);
			}
			return entitys;
		}

		@Override
		protected void onSuccess(EBooksBeans result) {
			super.onSuccess(result);
			// Keeps the card in sync after every loaded page.
			setHomeScreenData();
		}
	}

	@Override
	public void onScreenClosed(long stayTimes) {
		super.onScreenClosed(stayTimes);
		// Reports how long the full list stayed open.
		AnalysisSDK.onELRCEvent("ebook", stayTimes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pushes the final list state to the card when the list goes away.
		setHomeScreenData();
		Logger.sysout("onDestory EBooksListView");
	}

	private void setHomeScreenData() {
		// The adapter items are wrapped in new beans. When the list is empty, binddata on the card
		// refetches instead of binding.
		EBooksBeans mEbookbeans = new EBooksBeans();
		mEbookbeans.setData(new EBooksBeans.Data());
		mEbookbeans.getData().setEbooks(getAdapterItems());
		if (EBooksBaseView.mInstance != null) {
			EBooksBaseView.mInstance.binddata(mEbookbeans);
		}
	}
}
