// Stand-in for the maker's update library class com.ralsadex.update.CycleUpdateHelper (the daily update
// check cycle started with the settings): it keeps the cycle's start in its preferences; the check itself
// (UpdateAssist, stubs/src/launcher) reads its context and preferences.
package com.ralsadex.update;

import android.content.Context;
import android.content.SharedPreferences;

public class CycleUpdateHelper {

    private static final String PREFS_NAME = "cycle_update";

    private static final String KEY_CYCLE_START = "cycle_start";

    private static CycleUpdateHelper instance;

    private Context context;

    public static synchronized CycleUpdateHelper getInstance() {
        if (instance == null) {
            instance = new CycleUpdateHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = getPrefs();
        if (!prefs.contains(KEY_CYCLE_START)) {
            prefs.edit().putLong(KEY_CYCLE_START, System.currentTimeMillis()).apply();
        }
    }

    Context getContext() {
        return context;
    }

    SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void onDestory() {
        context = null;
    }
}
