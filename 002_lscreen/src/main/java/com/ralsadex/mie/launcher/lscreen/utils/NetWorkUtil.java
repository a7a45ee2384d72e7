/*
 * Reports whether the device has an active network that is currently available, asking
 * ConnectivityManager on each call.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetWorkUtil {
    /**
     * 判断软件是否已经打开网络？
     * @param context 当前环境变量
     * @return true：开启网络；false：未开启网络
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network yields false rather than dereferencing null.
        return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo().isAvailable() : false;
    }
}
