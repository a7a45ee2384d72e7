/*
 * Logging wrapper that writes to android.util.Log only while LOG is true. LOG starts true and
 * AppSettings.setDebug changes it through setLog.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.util.Log;

/**
 * 本地化日志输出工具
 */
public class LLog {
    /**是否进行日志输出*/
    private static boolean LOG=true;

    public static void setLog(boolean flag){
        LOG=flag;

    }

    public static void v(Object log){
        if(LOG)
        {
            // Despite the v name, this writes at info level. A null argument throws on toString
            // when logging is on.
            Log.i("OneTouchStream", log.toString());
        }

    }

    public static void e(Object log){
        if(LOG){
            Log.e("OneTouchStream", log.toString());
        }
    }
}
