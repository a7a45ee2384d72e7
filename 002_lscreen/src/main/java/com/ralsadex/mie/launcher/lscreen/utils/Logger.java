package com.ralsadex.mie.launcher.lscreen.utils;

import android.util.Log;

/**
 * Debug logging; silent unless DEBUG is on (AppSettings.setDebug).
 */
public class Logger {

    public static boolean DEBUG = false;

    static final String TAG = "LScreen";

    public static void sysout(Object msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void printExc(Class<?> clazz, Throwable e) {
        if (DEBUG) {
            Log.w(clazz == null ? TAG : clazz.getSimpleName(), e);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (DEBUG) {
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void v(Object msg) {
        if (DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void v(String tag, Object msg, Object... args) {
        if (DEBUG) {
            Log.v(tag, args.length == 0 ? String.valueOf(msg) : String.format(String.valueOf(msg), args));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(Object msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
