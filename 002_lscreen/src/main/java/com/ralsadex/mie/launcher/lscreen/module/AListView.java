package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;

import java.io.Serializable;

/**
 * ListView(R.id.listView)分页视图，滑到底部时自动加载更多
 */
public abstract class AListView<T extends Serializable, Ts extends Serializable> extends APagingView<T, Ts, ListView>
		implements AbsListView.OnScrollListener {

	private View footerView;

	public AListView(Context context) {
		super(context);
	}

	void _layoutInit(Context context, View contentView) {
		super._layoutInit(context, contentView);

		setInitRefresh(getRefreshView());
	}

	@Override
	protected int inflateContentView() {
		return R.layout.layout_alist;
	}

	@Override
	public ListView getRefreshView() {
		return (ListView) findViewById(R.id.listView);
	}

	protected void setInitRefresh(ListView listView) {
		if (configFooterAutoLoadView()) {
			footerView = View.inflate(getContext(), R.layout.layout_footerview, null);
			footerView.findViewById(R.id.layFooter).setVisibility(View.GONE);
			footerView.findViewById(R.id.btnLoadMore).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPullUpToRefresh();
				}
			});
			listView.addFooterView(footerView, null, false);
			listView.setOnScrollListener(this);
		}
		listView.setOnItemClickListener(this);
		listView.setAdapter(getAdapter());
	}

	/**
	 * 是否添加自动加载更多的Footer
	 */
	protected boolean configFooterAutoLoadView() {
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && refreshConfig.canLoadMore && !isRefreshing()
				&& getAdapter().getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			onPullUpToRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void taskStateChanged(ABaseTaskState state, TaskException exception, RefreshMode mode) {
		super.taskStateChanged(state, exception, mode);

		if (footerView == null) {
			return;
		}
		View layFooter = footerView.findViewById(R.id.layFooter);
		View layLoading = footerView.findViewById(R.id.layLoading);
		View btnLoadMore = footerView.findViewById(R.id.btnLoadMore);
		if (mode == RefreshMode.update && state == ABaseTaskState.prepare) {
			layFooter.setVisibility(View.VISIBLE);
			layLoading.setVisibility(View.VISIBLE);
			btnLoadMore.setVisibility(View.GONE);
		} else if (mode == RefreshMode.update && state == ABaseTaskState.falid) {
			layLoading.setVisibility(View.GONE);
			btnLoadMore.setVisibility(View.VISIBLE);
		} else if (state == ABaseTaskState.success) {
			layFooter.setVisibility(View.GONE);
		}
	}
}
