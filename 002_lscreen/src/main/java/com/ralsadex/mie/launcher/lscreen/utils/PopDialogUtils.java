/*
 * Stores and reads a language string in the private "PopConfig" SharedPreferences through the
 * AppConfigure application context. getLocalLanguge returns null until a value is set. apply
 * commits the write asynchronously.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.framework.app.AppConfigure;

/**
 * 弹窗控制工具类
 */
public class PopDialogUtils {
    public boolean canAccess(Context context){
        return true;
    }

    public static String getLocalLanguge() {
        SharedPreferences sp = AppConfigure.getAppContext().getSharedPreferences(
                "PopConfig", Context.MODE_PRIVATE);
        return sp.getString("LocalLanguge", null);
    }

    public static void setLocalLanguge(String localLanguge) {
        SharedPreferences sp = AppConfigure.getAppContext().getSharedPreferences(
                "PopConfig", Context.MODE_PRIVATE);
        sp.edit().putString("LocalLanguge", localLanguge).apply();
    }
}
