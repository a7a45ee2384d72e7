/*
 * Builds a map of device and app attributes (subscriber and device identifiers, model, locale, app
 * version, screen size, network name and OS version) for use as request parameters. Subclasses
 * call getParams through super and add their own entries.
 */
package com.ralsadex.mie.launcher.lscreen.stub.protocol;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.util.ContextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseProtocol<T> {
    public Map<String, String> getParams() {
        Context context = AppConfigure.getAppContext();
        Map<String,String> params = new HashMap<>();
        // imsi starts empty so a failure before getSubscriberId still puts a value; imei is set
        // empty in the catch instead.
        String imsi = "";
        String imei;
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        params.put("imsi", imsi);
        params.put("imei", imei);
        params.put("model", android.os.Build.MODEL);
        params.put("language", context.getResources().getConfiguration().locale.toString());
        params.put("version_name", AndroidUtil.getVersionName(context));
        params.put("version_code", String.valueOf(AndroidUtil.getVersionCode(context)));
        // Height comes before width, joined by "#". For example, 1920 and 1080 give "1920#1080".
        params.put("screen_size", AndroidUtil.getDisplayMetricsHeight(context) + "#" + AndroidUtil.getDisplayMetricsWith(context));
        params.put("network", ContextUtils.getnetworkInfoName(context));
        params.put("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
        params.put("os_version", AndroidUtil.getVersionRelease());

        // The whole map is written to standard output on every call.
        System.out.println(params.toString());
        return params;
    }
}
