package com.ralsadex.tw.core.base;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.ralsadex.hawk.wallpaper.ScreenInfo;
import com.ralsadex.tw.tw.LocalFileCheckHelp;
import com.ralsadex.tw.tw.SerenityManager;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWDownloadHelp;

import java.io.File;

/**
 * Environment of the theme store process.
 */
public class TWEnvHelp {

    private static final String NETWORK_PREFS = "tw_network";

    private static Context applicationContext;
    private static TWDownloadHelp downloadHelp;
    private static TWDataManager sTWDataManager;
    private static SerenityManager sSerenityManager;
    private static LocalFileCheckHelp sLocalFileCheckHelp;

    /**
     * Sets up the store process's environment: its context, with the helpers made anew for it.
     */
    public static synchronized void initEnv(Context context) {
        applicationContext = context.getApplicationContext();
        downloadHelp = null;
        sTWDataManager = null;
        sSerenityManager = null;
        sLocalFileCheckHelp = null;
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

    public static ScreenInfo getScreenInfo() {
        return new ScreenInfo(applicationContext);
    }

    public static synchronized TWDownloadHelp getWDownloadHelp() {
        if (downloadHelp == null) {
            downloadHelp = new TWDownloadHelp(applicationContext);
        }
        return downloadHelp;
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

    /**
     * The user's choice for network setting key (1: download over mobile data without asking).
     */
    public static boolean getNetworkSP(Context context, int key) {
        return context.getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE)
                .getBoolean(String.valueOf(key), false);
    }

    public static void setNetworkWorkSP(Context context, int key, boolean value) {
        context.getSharedPreferences(NETWORK_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(String.valueOf(key), value).apply();
    }

    /**
     * Where a download of the type (1 theme, 2 wallpaper) named so is saved.
     */
    public static String getDownloadPath(int type, String name) {
        File dir = applicationContext.getExternalFilesDir(type == 1 ? "theme" : "wallpaper");
        if (dir == null) {
            dir = new File(applicationContext.getFilesDir(), type == 1 ? "theme" : "wallpaper");
        }
        return new File(dir, name + (type == 1 ? ".theme" : ".jpg")).getAbsolutePath();
    }

    /**
     * The launcher whose home screen the store returns to: this app.
     */
    public static String getConfigLauncherPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Whether this build carries its theme inside the app (its wallpaper cached in files): no.
     */
    public static boolean isApkVersion() {
        return false;
    }
}
