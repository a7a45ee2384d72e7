package com.ralsadex.launcherpro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's own flags (guide, first start, contacts grant).
 */
public class LauncherPrefs {

	private static final String PREFS_NAME = "launcher_prefs";

	private final SharedPreferences prefs;

	private LauncherPrefs(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static LauncherPrefs getInstance(Context context) {
		return new LauncherPrefs(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
