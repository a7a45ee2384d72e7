package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * Entry of the icon SDK: makes the icon configuration of the current theme, keeps the listener
 * that theme switches report to, and switches themes (ThemeSwitchHelp), after which the icons are
 * drawn from the new theme (IconThemer).
 */
public class IconManager {
    private static final String TAG = "IconManager";
    private static final String PREFS = "icon_theme";

    private static ThemeListener themeListener;
    private static ThemeSource themeSource;

    public static IconConfig createIconConfig(Context context, ThemeListener listener) {
        themeListener = listener;
        loadTheme(context.getApplicationContext());
        return new ResourceIconConfig(context.getApplicationContext());
    }

    static ThemeSource getThemeSource() {
        return themeSource;
    }

    /**
     * Reads the applied theme (its file, named by its MD5, and its package) into the icon themer.
     */
    private static void loadTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String md5 = prefs.getString("md5", null);
        String packageName = prefs.getString("packageName", null);
        if (md5 == null) {
            themeSource = null;
            return;
        }
        File themeFile = ThemeFiles.getThemeDir(context, md5);
        if (!ComponentResolver.isUsableFile(themeFile)) {
            themeSource = null;
            return;
        }
        final ThemeStoreThemeResource resources = new ThemeStoreThemeResource(context, themeFile.getPath(),
                packageName);
        themeSource = new IconThemer(resources, context, context, new PackageFilter() {
            @Override
            public boolean isFiltered(String name) {
                return resources.isIconBlocked(name);
            }
        });
    }

    /**
     * Applies the theme file (checked against its MD5) of the package; on success the icons are
     * drawn from it and the launcher is told to redraw. False when the file does not check out.
     */
    public static boolean switchTheme(final Context context, String filePath, String md5, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ThemeSwitchHelp.ThemeSwitchResult result = ThemeSwitchHelp.switchTheme(context, context,
                prefs.getString("md5", null), filePath, md5, packageName);
        Log.d(TAG, "switch " + packageName + ": success " + result.success + ", changed " + result.changed);
        if (!result.success) {
            return false;
        }
        prefs.edit().putString("md5", md5).putString("packageName", packageName).commit();
        loadTheme(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (themeListener != null) {
                    themeListener.onThemeSwitched();
                    themeListener.onClearCache();
                    themeListener.onRefreshAll();
                }
            }
        });
        return true;
    }
}
