/*
 * Does the same pull-to-refresh wiring as ASwipeListView, but uses a SwipyRefreshLayout that
 * reports which edge was pulled. A pull from the top goes to onPullDownToRefresh and a pull from
 * the bottom goes to onPullUpToRefresh. The layout is found in _layoutInit, configured in
 * setInitRefresh, and stopped in onRefreshViewComplete outside update mode.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.widgets.swipyrefresh.SwipyRefreshLayout;
import com.ralsadex.mie.launcher.lscreen.widgets.swipyrefresh.SwipyRefreshLayoutDirection;

import java.io.Serializable;

/**
 * swipyListview
 * 
 *
 */
public abstract class ASwipyListView<T extends Serializable, Ts extends Serializable> extends AListView<T, Ts>
		implements SwipyRefreshLayout.OnRefreshListener {
	private SwipyRefreshLayout mSwipeRefreshLayout;

	public ASwipyListView(Context context) {
		super(context);
	}

	/**
	 * findViewById
	 * 
	 * @param context
	 * @param contentView
	 */
	void _layoutInit(Context context, View contentView) {
		// This lookup must run before setInitRefresh, setRefreshing or onRefreshViewComplete,
		// since all three use this field.
		mSwipeRefreshLayout = (SwipyRefreshLayout) contentView
				.findViewById(R.id.swipyRefreshList);
		super._layoutInit(context, contentView);
	}

	@Override
	protected final void setInitRefresh(ListView abslistview) {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// All four progress colours are white.
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white, android.R.color.white,
				android.R.color.white, android.R.color.white);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		setInitSwipeRefresh(abslistview, mSwipeRefreshLayout);
	}

	/**
	 * 可重写setInitSwipeRefresh, 无须调用此方法
	 * 
	 * @param abslistview
	 */
	protected void setInitSwipeRefresh(AbsListView abslistview,
			SwipyRefreshLayout swipeRefreshLayout) {
		// The default direction is set to TOP after the superclass setup, so an override that
		// needs bottom pulls must set its own direction.
		super.setInitRefresh((ListView) abslistview);
		// default implements top
		swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
	}

	public void onRefreshViewComplete(RefreshMode mode) {
		super.onRefreshViewComplete(mode);
		// The spinner is reset only while it is actually showing.
		if (mode != RefreshMode.update && mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Any direction other than TOP or BOTTOM is ignored.
		if (direction == SwipyRefreshLayoutDirection.TOP)
			onPullDownToRefresh();
		else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			onPullUpToRefresh();
		}
	}

	@Override
	public boolean setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		return false;
	}

}
