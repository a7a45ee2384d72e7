package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;

/**
 * Save times of the cached lists, kept with ActivityHelper.
 */
public class CacheTimeUtils {

    public static void saveTime(String key) {
        ActivityHelper.putShareData(key, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * True when nothing was saved under key, or when the save is older than interval ms.
     */
    public static boolean isExpired(String key, long interval) {
        long saveTime = Long.parseLong(ActivityHelper.getShareData(key, "0"));
        return System.currentTimeMillis() - saveTime > interval;
    }
}
