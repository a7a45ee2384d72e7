/*
 * Caches the device locale string once init is called with a context.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

/**
 * 获取本地信息
 */
public class LocalUtil {

    private static String lauguageCode=null;


    public static void init(Context context){
        lauguageCode=context.getResources().getConfiguration().locale.toString();
    }

    public static boolean isChinese(){
        return false;
    }

    /**
     * Keeps the language part before the first underscore, lowercased, so "zh_CN" becomes "zh".
     * Input without an underscore returns unchanged, and a null input comes back as null after the
     * caught exception.
     */
    private static String getFirstLC(String lc) {
        try {
            if (lc.contains("_")) {
                lc = lc.substring(0, lc.indexOf("_")).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lc;
    }
}
