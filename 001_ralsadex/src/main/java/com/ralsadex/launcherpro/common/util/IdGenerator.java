package com.ralsadex.launcherpro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ids of the launcher's items, unique across runs: the last one given is kept in preferences.
 */
public class IdGenerator {
    private static final String PREFS_NAME = "id_generator";
    private static final String KEY_LAST_ID = "last_id";

    public static synchronized int nextId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int id = prefs.getInt(KEY_LAST_ID, 0) + 1;
        prefs.edit().putInt(KEY_LAST_ID, id).apply();
        return id;
    }
}
