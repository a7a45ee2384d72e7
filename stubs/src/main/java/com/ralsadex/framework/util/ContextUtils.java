// Stand-in for the maker's framework library class com.ralsadex.framework.util.ContextUtils (name of the active network).
package com.ralsadex.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ContextUtils {

    /**
     * "wifi", "mobile" (or the type's lower-case name) for the connected network, "" when none.
     */
    public static String getnetworkInfoName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName().toLowerCase();
    }
}
