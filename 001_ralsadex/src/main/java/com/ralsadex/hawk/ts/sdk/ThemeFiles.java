package com.ralsadex.hawk.ts.sdk;

import android.content.Context;

import java.io.File;

/**
 * Where applied theme files are kept: one folder per theme format version, each theme file in it
 * named by its text (its MD5).
 */
final class ThemeFiles {
    /** the theme format this launcher reads */
    private static final int THEME_VERSION = 1;

    static int getThemeVersion(Context context) {
        return THEME_VERSION;
    }

    static File getThemeDir(Context context, String themeName) {
        return getVersionedThemeDir(context, themeName, getThemeVersion(context));
    }

    static File getVersionedThemeDir(Context context, String themeName, int version) {
        return new File(getVersionedThemeFile(context, null, version), themeName);
    }

    /**
     * The folder of the version's themes, where the package's theme file is.
     */
    static File getVersionedThemeFile(Context context, String packageName, int version) {
        return new File(context.getDir("themes", Context.MODE_PRIVATE), String.valueOf(version));
    }
}
