package com.ralsadex.tw.core.common;

import android.util.DisplayMetrics;

import com.ralsadex.tw.core.base.TWEnvHelp;

/**
 * The size a wallpaper is shown at: the screen's width, and the height that keeps the screen's ratio.
 */
public class WallpaperSizeUtil {

    public static float getWallpaperWidth() {
        return TWEnvHelp.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getWallpaperHeight(float width) {
        DisplayMetrics metrics = TWEnvHelp.getResources().getDisplayMetrics();
        return width * metrics.heightPixels / metrics.widthPixels;
    }
}
