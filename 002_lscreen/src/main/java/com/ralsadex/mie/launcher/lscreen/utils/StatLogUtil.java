/*
 * Builds pipe-delimited statistics records as strings, one public method per record type; nothing
 * is sent or stored here, each method only returns the line. Every record starts with the same
 * eight fields: type tag, Constants.versionName, a GMT time from TimeUtils, an empty field, the
 * IMEI and IMSI cached by TelephoneManager, a literal 0 and Build.MODEL. Method-specific values
 * follow, interleaved with network status, the channel constant, the network operator and the
 * locale. The context is fetched from AppConfigure.getAppContext() on every call, and each result
 * has every null text removed before it is returned.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.Constants;

import java.util.Locale;

/**
 * 统计日志工具类
 */
public class StatLogUtil {

    /**
     * Written as a fixed field in every record, always between the network status and the network
     * operator.
     */
    private static final String CHANNEL = "TCL";
    /**
     * Fields are joined with this one character and nothing is escaped, so a value that contains
     * it, such as a pkg or anm string, adds a field and shifts every later position for a reader
     * that splits on it.
     */
    private static final String SEPARATOR = "|";
    /**
     * Record tags written as the first field; each log method uses exactly one of them, so a
     * reader can choose the field layout from the first field alone.
     */
    private static final String ACB = "ACB";
    private static final String DRC = "DRC";
    private static final String RFRC = "RFRC";
    private static final String CRC = "CRC";
    private static final String IRC = "IRC";
    private static final String SRC = "SRC";
    private static final String SCRC = "SCRC";
    private static final String ELRC = "ELRC";

    /**
     * Produces the shortest record, 12 fields: the shared eight, then network status, channel,
     * network operator and locale. The locale is Locale.toString() of the current configuration,
     * e.g. en_US. On API 23 and above the IMEI field carries TelephoneManager's composite
     * deviceId#androidId#mac value, so it contains # characters.
     */
    public static String logACB() {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(ACB).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString());
        // StringBuffer.append(String) writes the four letters null for a null reference, so this
        // turns each null field into an empty one while keeping its separators; because replaceAll
        // matches text, the same letters are also removed from inside any non-null value.
        return sb.toString().replaceAll("null", "");

    }

    /**
     * Inserts pgn and dur right after the model, giving 14 fields; dur is written in decimal, so
     * 1500 becomes the text 1500.
     */
    public static String logRFRC(String pgn, long dur) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(RFRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(dur).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString());
        return sb.toString().replaceAll("null", "");

    }

    /**
     * 17 fields: pgn follows the model, then the usual network status, channel, operator and
     * locale, and finally pkg, anm, ver and optype in that order. A null argument leaves its slot
     * empty through the final replaceAll.
     */
    public static String logCRC(String pgn, String pkg, String anm, String ver, String optype) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(CRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR)
                .append(pkg).append(SEPARATOR)
                .append(anm).append(SEPARATOR)
                .append(ver).append(SEPARATOR)
                .append(optype);
        return sb.toString().replaceAll("null", "");

    }

    /**
     * Same layout as logCRC up to the locale, then pkg, anm, upd and ver; here ver is last,
     * whereas logCRC puts optype last, so the layout has to be chosen by the tag.
     */
    public static String logDRC(String pgn, String pkg, String anm, String upd, String ver) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(DRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR)
                .append(pkg).append(SEPARATOR)
                .append(anm).append(SEPARATOR)
                .append(upd).append(SEPARATOR)
                .append(ver);
        return sb.toString().replaceAll("null", "");
    }

    /**
     * 16 fields: the logDRC layout without upd, ending with pkg, anm and ver.
     */
    public static String logIRC(String pgn, String pkg, String anm, String ver) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(IRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR)
                .append(pkg).append(SEPARATOR)
                .append(anm).append(SEPARATOR)
                .append(ver);
        return sb.toString().replaceAll("null", "");
    }

    /**
     * 14 fields, with anm as the only value after the locale.
     */
    public static String logSRC(String pgn, String anm) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(SRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR)
                .append(anm);
        return sb.toString().replaceAll("null", "");

    }

    /**
     * 14 fields ending with num after the locale; num is written in decimal, and a negative value
     * keeps its minus sign.
     */
    public static String logSCRC(String pgn, int num) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(SCRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString()).append(SEPARATOR)
                .append(num);
        return sb.toString().replaceAll("null", "");
    }

    /**
     * Has the same 14-field layout as logRFRC, with the literal 0 written where logRFRC puts dur.
     */
    public static String logELRC(String pgn) {
        Context context = AppConfigure.getAppContext();
        StringBuffer sb = new StringBuffer();
        sb.append(ELRC).append(SEPARATOR)
                .append(Constants.versionName).append(SEPARATOR)
                .append(TimeUtils.getTime2GMT()).append(SEPARATOR)
                .append("").append(SEPARATOR)
                .append(TelephoneManager.getIMEI()).append(SEPARATOR)
                .append(TelephoneManager.getIMSI()).append(SEPARATOR)
                .append("0").append(SEPARATOR)
                .append(Build.MODEL).append(SEPARATOR)
                .append(pgn).append(SEPARATOR)
                .append(0).append(SEPARATOR)
                .append(getNetStatus(context)).append(SEPARATOR)
                .append(CHANNEL).append(SEPARATOR)
                .append(TelephoneManager.getNetworkOpt(context)).append(SEPARATOR)
                .append(context.getResources().getConfiguration().locale.toString());
        return sb.toString().replaceAll("null", "");

    }

    /**
     * Returns unknow when the network-state permission is denied or a non-Wi-Fi network gives no
     * extra info, wifi for a Wi-Fi connection, not_avaible when there is no active network or it
     * is not available, and otherwise the lowercased extra info. These spellings are written into
     * the records as they stand.
     */
    private static String getNetStatus(Context context) {
        String netStatus;
        // Checks the permission for this process or its caller; a denied result returns before
        // ConnectivityManager is touched.
        int permission = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        if (permission == PackageManager.PERMISSION_DENIED) {
            netStatus = "unknow";
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netStatus = "wifi";
                } else {
                    // For non-Wi-Fi types the extra info text is used, lowercased with the default
                    // locale, so an extra info of Internet becomes internet.
                    netStatus = networkInfo.getExtraInfo();
                    if (netStatus == null) {
                        netStatus = "unknow";
                    } else {
                        netStatus = netStatus.toLowerCase(Locale.getDefault());
                    }
                }
            } else {
                netStatus = "not_avaible";
            }
        }
        return netStatus;

    }
}
