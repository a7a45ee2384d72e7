package com.ralsadex.mie.launcher.lscreen.support.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept in the default preferences of the context given to config.
 */
public class ActivityHelper {

	private static Context mContext;

	public static void config(Context context) {
		mContext = context;
	}

	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public static String getShareData(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	public static void putShareData(String key, String value) {
		getSharedPreferences().edit().putString(key, value).apply();
	}

	public static int getIntShareData(String key, int defValue) {
		return getSharedPreferences().getInt(key, defValue);
	}

	public static void putIntShareData(String key, int value) {
		getSharedPreferences().edit().putInt(key, value).apply();
	}

	public static boolean getBooleanShareData(String key, boolean defValue) {
		return getSharedPreferences().getBoolean(key, defValue);
	}

	public static void putBooleanShareData(String key, boolean value) {
		getSharedPreferences().edit().putBoolean(key, value).apply();
	}
}
