package com.ralsadex.tw.core.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.ralsadex.tw.tw.LocalFileCheckHelp;
import com.ralsadex.tw.tw.SerenityManager;
import com.ralsadex.tw.tw.TWDataManager;

import java.io.File;

/**
 * Environment of the theme store process.
 */
public class TWEnvHelp {
    private static final String NETWORK_PREFS = "tw_network";

    private static Context applicationContext;
    private static TWDataManager sTWDataManager;
    private static SerenityManager sSerenityManager;
    private static LocalFileCheckHelp sLocalFileCheckHelp;

    public static void initEnv(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static ContentResolver getContentResolver() {
        return applicationContext.getContentResolver();
    }

    public static Resources getResources() {
        return applicationContext.getResources();
    }

    public static synchronized TWDataManager getTWDataManager() {
        if (sTWDataManager == null) {
            sTWDataManager = new TWDataManager();
        }
        return sTWDataManager;
    }

    public static synchronized SerenityManager getSerenityManager() {
        if (sSerenityManager == null) {
            sSerenityManager = new SerenityManager();
        }
        return sSerenityManager;
    }

    public static synchronized LocalFileCheckHelp getLocalFileCheckHelp() {
        if (sLocalFileCheckHelp == null) {
            sLocalFileCheckHelp = new LocalFileCheckHelp();
        }
        return sLocalFileCheckHelp;
    }

    /** Whether the user agreed to downloads of this kind (1: on a mobile network). */
    public static boolean getNetworkSP(Context context, int key) {
        return context.getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE).getBoolean("network_" + key, false);
    }

    public static void setNetworkWorkSP(Context context, int key, boolean value) {
        context.getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE).edit().putBoolean("network_" + key, value).apply();
    }

    /** Where a download of this type (1 theme, 2 wallpaper) named name is kept. */
    public static String getDownloadPath(int type, String name) {
        File dir = applicationContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = applicationContext.getFilesDir();
        }
        return new File(new File(dir, type == 1 ? "theme" : "wallpaper"), name).getAbsolutePath();
    }
}
