package com.ralsadex.hawk.wallpaper;

import android.os.Build;

/**
 * What the platform offers: wallpaper flags (system/lock, API 24) and the system UI visibility
 * flags, with immersive ones from API 19.
 */
public class FeatureFlags {
    public static final boolean SUPPORTS_WALLPAPER_FLAGS = Build.VERSION.SDK_INT >= 24;
    public static final boolean useSystemUiFlags = Build.VERSION.SDK_INT >= 16;
    public static final boolean useExtendedSystemUiFlags = Build.VERSION.SDK_INT >= 19;
}
