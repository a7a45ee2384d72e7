package com.ralsadex.launcherpro.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralsadex.launcherpro.data.db.DatabaseHelper;

/**
 * LauncherProvider is created before the application, so it prepares what the database needs.
 */
public class ProviderSetup {

    public static void setupStorage(Context context) {
        context.getDatabasePath(DatabaseHelper.DATABASE_NAME).getParentFile().mkdirs();
    }

    public static void setupPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context);
    }
}
