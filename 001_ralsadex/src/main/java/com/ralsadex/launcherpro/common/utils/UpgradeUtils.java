package com.ralsadex.launcherpro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records each version the app has run as: the current one, the one before it and when it changed.
 */
public class UpgradeUtils {

	private static final String PREFS_NAME = "upgrade";

	public static final String KEY_VERSION = "version";

	public static final String KEY_PREVIOUS_VERSION = "previous_version";

	public static final String KEY_UPGRADE_TIME = "upgrade_time";

	public static final String KEY_SOURCE = "source";

	public static void recordUpgrade(Context context, String version, int source) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String recorded = prefs.getString(KEY_VERSION, null);
		if (version.equals(recorded)) {
			return;
		}
		prefs.edit().putString(KEY_VERSION, version)
				.putString(KEY_PREVIOUS_VERSION, recorded)
				.putLong(KEY_UPGRADE_TIME, System.currentTimeMillis())
				.putInt(KEY_SOURCE, source)
				.apply();
	}
}
