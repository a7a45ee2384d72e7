/*
 * Adds a pull-to-refresh layout on top of AListView. The SwipeRefreshLayout is found during layout
 * setup, set as this list's refresh listener, and a pull is routed to onPullDownToRefresh.
 * Completion and task-state callbacks from the superclass then stop the spinner and toggle the
 * divider, except in update mode, where both are left as they are.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.widgets.swiperefresh.SwipeRefreshLayout;

import java.io.Serializable;

public abstract class ASwipeListView<T extends Serializable, Ts extends Serializable> extends AListView<T, Ts>
		implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public ASwipeListView(Context context) {
		super(context);
	}
	
	/**
	 * findViewById
	 * @param context
	 * @param contentView
	 */
	void _layoutInit(Context context, View contentView) {
		// setInitRefresh, setRefreshing and onRefreshViewComplete all dereference this field, so
		// this lookup must happen before any of them runs.
		mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshList);
		super._layoutInit(context, contentView);
		
	}
	
	@Override
	protected final void setInitRefresh(ListView abslistview) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The four progress colours alternate between the theme colour and white.
		mSwipeRefreshLayout.setColorScheme(R.color.gplus_color_3, android.R.color.white, R.color.gplus_color_3, android.R.color.white);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		setInitSwipeRefresh(abslistview, mSwipeRefreshLayout);
	}


	/**
	 * 重写setInitSwipeRefresh后，无须调用此方法
	 * @param abslistview
	 */
	protected void setInitSwipeRefresh(AbsListView abslistview,
			SwipeRefreshLayout swipeRefreshLayout) {
		// By default the list is handed to AListView's own refresh setup.
		super.setInitRefresh((ListView) abslistview);
	}
	
	public void onRefreshViewComplete(RefreshMode mode) {
		super.onRefreshViewComplete(mode);
		// In update mode the spinner is deliberately not stopped here.
		if(mode != RefreshMode.update)
			mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		onPullDownToRefresh();
	}

	@Override
	public boolean setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		// The spinner is shown directly, and false is returned to the caller.
		return false;
	}

	/*
	 * 非更新模式下，任务开始时隐藏分隔线，结束后重新显示
	 */
	@Override
	protected void taskStateChanged(ABaseTaskState state, TaskException ex,
			RefreshMode refreshMode) {
		super.taskStateChanged(state, ex, refreshMode);
		if(refreshMode != RefreshMode.update) {
			if(state == ABaseTaskState.prepare) {
				findViewById(R.id.layDivider).setVisibility(View.INVISIBLE);
			}else if(state == ABaseTaskState.finished) {
				findViewById(R.id.layDivider).setVisibility(View.VISIBLE);
			}
		}
	}
}
