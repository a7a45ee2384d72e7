package com.ralsadex.launcherpro.common.scroll;

/**
 * What a touch on a scrolling view is doing.
 */
public class ScrollState {
    public static final int REST = 0;
    public static final int SCROLL = 1;
}
