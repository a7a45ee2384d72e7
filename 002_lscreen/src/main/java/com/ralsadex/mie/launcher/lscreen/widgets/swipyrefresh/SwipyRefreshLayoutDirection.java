package com.ralsadex.mie.launcher.lscreen.widgets.swipyrefresh;

/**
 * The edge a {@link SwipyRefreshLayout} is pulled from.
 */
public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM
}
