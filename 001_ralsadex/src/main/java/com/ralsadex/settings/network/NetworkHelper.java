package com.ralsadex.settings.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device identity for the settings' network requests.
 */
public class NetworkHelper {

    private static NetworkHelper instance;

    private final Context context;

    private NetworkHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper(context);
        }
        return instance;
    }

    /**
     * The IMEI, or null where the system keeps it from apps (Android 10 and later).
     */
    public String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
