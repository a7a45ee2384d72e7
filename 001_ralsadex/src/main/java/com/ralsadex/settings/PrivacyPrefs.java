package com.ralsadex.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the privacy terms are agreed. The answer is read once when the launcher starts (init):
 * agreeing is stored at once and counts from the next start.
 */
public class PrivacyPrefs {

    private static final String PREFS_NAME = "privacy";

    private static final String KEY_AGREED = "key_privacy_agreed";

    private static Boolean agreed;

    public static void init(Context context) {
        agreed = getPrefs(context).getBoolean(KEY_AGREED, false);
    }

    public static boolean isAgreed(Context context) {
        if (agreed == null) {
            init(context);
        }
        return agreed;
    }

    public static void setAgreed(Context context) {
        getPrefs(context).edit().putBoolean(KEY_AGREED, true).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
