package com.ralsadex.tw.tw.theme.local;

/**
 * Kinds of a local theme's preview images.
 */
public class LocalThemeItem {
    public static final int TYPE_FULL = 2;
    public static final int TYPE_THUMBNAIL = 3;

    /**
     * The kind for a preview shown at the given size (2 full screen, else thumbnail).
     */
    public static int getType(int size) {
        return size == TYPE_FULL ? TYPE_FULL : TYPE_THUMBNAIL;
    }
}
