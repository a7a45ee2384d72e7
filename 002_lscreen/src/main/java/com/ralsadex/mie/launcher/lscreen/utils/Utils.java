package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;
import android.os.Build;

public class Utils {

    /**
     * User-Agent of the plug-in's requests: package and version, then the platform and model.
     */
    public static String getUA(Context context) {
        return String.format("%s/%s (Linux; Android %s; %s)", context.getPackageName(),
                InnAndroidUtil.getVersionName(context), Build.VERSION.RELEASE, Build.MODEL);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
