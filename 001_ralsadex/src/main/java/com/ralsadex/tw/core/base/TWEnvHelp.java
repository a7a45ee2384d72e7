package com.ralsadex.tw.core.base;

import android.content.Context;

/**
 * Environment of the theme store process.
 */
public class TWEnvHelp {

    private static Context applicationContext;

    public static void initEnv(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
