package com.ralsadex.tw.tw;

import android.content.Context;

import com.ralsadex.framework.crypt.MD5;
import com.ralsadex.mie.launcher.lscreen.stub.utils.Tools;

import java.io.File;

/**
 * Files of the wallpaper images loaded from the network, one a URL, in the app's cache.
 */
public class WallpaperCache {

    public static String getKey(String url) {
        return Tools.bytesToHexString(MD5.encode(url.getBytes()));
    }

    public static File getFile(Context context, String key) {
        return new File(new File(context.getCacheDir(), "wallpaper"), key);
    }
}
