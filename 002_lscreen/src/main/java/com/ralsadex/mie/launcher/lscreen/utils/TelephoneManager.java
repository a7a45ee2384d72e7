/*
 * Caches device and network identifiers in static fields for other classes, such as the statistics
 * records, to read. init fills them, and until it runs getIMEI and getIMSI return empty strings.
 * On API 23 and above it stores a composite IMEI of device id, Android ID and MAC joined by #, and
 * reads telephony values only when READ_PHONE_STATE is granted. getIMEI re-runs init when that
 * permission has changed, and getNetworkOpt re-reads the operator on every call.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

public class TelephoneManager {

    private static String IMEI = "";
    private static String IMSI = "";
    private static String ANDROID_ID = null;
    private static String NETWORK_OPT = "";
    private static String MAC = "";
    /**
     * Whether READ_PHONE_STATE was granted at the last init on API 23 and above; getIMEI compares
     * it with a fresh check to decide whether to re-run init.
     */
    private static boolean isPermissioned = false;

    public static void init(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Runtime permissions do not exist below API 23, so values are read directly; a
                // failure keeps the previously cached values.
                IMEI = tm.getDeviceId();
                IMSI = tm.getSubscriberId();
                NETWORK_OPT = tm.getNetworkOperator();
            } catch (Throwable t) {
                Logger.printExc(TelephoneManager.class, t);
            }
        } else {
            try {
                IMEI = "";
                ANDROID_ID = InnAndroidUtil.getAndroidID(context);
                MAC = getMacAddress(context);
                if (checkPhoneStatePermission(context)) {
                    isPermissioned = true;
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    IMEI = tm.getDeviceId();
                    IMSI = tm.getSubscriberId();
                    NETWORK_OPT = tm.getNetworkOperator();
                }
                else {
                    isPermissioned = false;
                }
            } catch (Throwable t) {
                Logger.printExc(TelephoneManager.class, t);
            }
            // Runs even after an exception, so the IMEI always has the form deviceId#androidId#mac
            // here. Without the permission the first part is empty, e.g. #id#mac, which is what
            // getIMEI detects; a null part becomes the text null.
            IMEI = IMEI + "#" + ANDROID_ID + "#" + MAC;
        }
    }

    public static boolean checkPhoneStatePermission(Context context){
        boolean ret = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int perHasRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (perHasRead != PackageManager.PERMISSION_GRANTED) {
                ret = false;
            }
        }
        return ret;
    }

    public synchronized static String getIMEI(){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                // split("#")[0] is empty only when nothing precedes the first #, meaning init ran
                // without the permission; an IMEI that is still empty because init never ran skips
                // the check.
                if (!TextUtils.isEmpty(IMEI) && TextUtils.isEmpty(IMEI.split("#")[0])) {
                    Context context = LScreenManager.getInstance().getContext();
                    boolean check = checkPhoneStatePermission(context);
                    if (isPermissioned != check) {
                        isPermissioned = check;
                        init(context);
                    }

                }
            } catch (Throwable t) {
                Logger.printExc(TelephoneManager.class, t);
            }
        }
        return IMEI;
    }

    public static String getIMSI(){
        return IMSI;
    }

    public static String getNetworkOpt(final Context context) {
        try {
            TelephonyManager tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            NETWORK_OPT= tm.getNetworkOperator();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return NETWORK_OPT;
    }

    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wifiManager.getConnectionInfo();
            if (wi != null) {
                mac = wi.getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    // aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a null from getMacAddress is
                    // returned unchanged.
                    mac = mac.replace(":", "").replace("-", "");
                }
            }
        } catch (Throwable t) {
            Logger.printExc(TelephoneManager.class, t);
        }
        return mac;
    }

}
