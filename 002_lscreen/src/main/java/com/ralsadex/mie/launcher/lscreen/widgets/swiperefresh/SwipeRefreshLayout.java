package com.ralsadex.mie.launcher.lscreen.widgets.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The plug-in's pull-to-refresh layout: the support library's, which the launcher provides.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
