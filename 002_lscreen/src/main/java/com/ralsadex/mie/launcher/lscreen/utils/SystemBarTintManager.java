package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

public class SystemBarTintManager {

    public static class SystemBarConfig {

        /**
         * The system's own setting when it has one, else a device without a permanent menu key has a
         * navigation bar.
         */
        public static boolean hasNavBar(Context context) {
            Resources res = context.getResources();
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id != 0) {
                return res.getBoolean(id);
            }
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }
}
