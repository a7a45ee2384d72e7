// Stand-in for the maker's framework library class com.ralsadex.framework.log.NLog (formatted logging to logcat).
package com.ralsadex.framework.log;

import android.util.Log;

public class NLog {

    private static boolean sDebug;

    public static void setDebug(boolean debug, int logType) {
        sDebug = debug;
    }

    public static void d(String tag, String format, Object... args) {
        if (sDebug) {
            Log.d(tag, format(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (sDebug) {
            Log.i(tag, format(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }
}
