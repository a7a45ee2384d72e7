package com.ralsadex.mie.launcher.lscreen.widgets.swipyrefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout that tells its listener which edge was pulled. It is the support
 * library's layout, which the launcher provides, and so is pulled from the top: a direction other
 * than {@link SwipyRefreshLayoutDirection#TOP} turns the pull off.
 */
public class SwipyRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayout(Context context) {
        super(context);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null
                : new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                    }
                });
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        setEnabled(direction == SwipyRefreshLayoutDirection.TOP);
    }
}
