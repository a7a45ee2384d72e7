package com.ralsadex.hawk.ts.sdk;

import android.content.Context;

/**
 * Entry of the icon SDK: makes the icon configuration of the current theme and keeps the listener
 * that theme switches report to.
 */
public class IconManager {

    private static ThemeListener themeListener;

    public static IconConfig createIconConfig(Context context, ThemeListener listener) {
        themeListener = listener;
        return new ResourceIconConfig(context.getApplicationContext());
    }
}
