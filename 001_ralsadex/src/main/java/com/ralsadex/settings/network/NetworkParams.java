package com.ralsadex.settings.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

/**
 * Builds the parameters of a feedback request and of a configuration request.
 */
public class NetworkParams {

    public static HashMap<String, String> buildParams(Context context, boolean withAppInfo, boolean withDeviceInfo, String content, String contact) {
        HashMap<String, String> params = buildParams(context, withAppInfo, withDeviceInfo, null);
        params.put("content", content);
        params.put("contact", contact);
        return params;
    }

    /**
     * key names the configuration value asked for; without one, every value is asked for.
     */
    public static HashMap<String, String> buildParams(Context context, boolean withAppInfo, boolean withDeviceInfo, String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (withAppInfo) {
            params.put("pkg", context.getPackageName());
            try {
                params.put("version_code", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("lang", Locale.getDefault().toString());
        }
        if (withDeviceInfo) {
            params.put("model", Build.MODEL);
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        }
        if (key != null) {
            params.put("key", key);
        }
        return params;
    }
}
