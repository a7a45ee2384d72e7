package com.ralsadex.settings;

import android.content.Context;

/**
 * The newest version code the update check has seen, kept in the settings preferences.
 */
public class LatestVersionStore {

    private static final String KEY_LATEST_VERSION_CODE = "key_latest_version_code";

    private static int versionCode;

    public static void init(Context context) {
        versionCode = (Integer) PreferenceUtils.get(context, KEY_LATEST_VERSION_CODE, 0);
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(Context context, int code) {
        versionCode = code;
        PreferenceUtils.put(context, KEY_LATEST_VERSION_CODE, code);
    }
}
