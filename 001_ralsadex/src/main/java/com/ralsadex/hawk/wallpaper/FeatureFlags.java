package com.ralsadex.hawk.wallpaper;

import android.os.Build;

public class FeatureFlags {
    /** WallpaperManager takes FLAG_SYSTEM/FLAG_LOCK from API 24. */
    public static final boolean SUPPORTS_WALLPAPER_FLAGS = Build.VERSION.SDK_INT >= 24;
}
