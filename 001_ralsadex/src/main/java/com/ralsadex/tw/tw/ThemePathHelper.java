package com.ralsadex.tw.tw;

import android.content.Context;

import java.io.File;

/**
 * Where preview images are kept once loaded: a local theme's by its file, entry and kind, a network
 * one's by its address.
 */
public class ThemePathHelper {

    public static String getLocalPreviewPath(String themeFilePath, String previewUri, String type) {
        return "local/" + Integer.toHexString(themeFilePath.hashCode()) + "/" + type + "/" + previewUri;
    }

    public static String getNetworkPreviewPath(String previewUri) {
        return "network/" + Integer.toHexString(previewUri.hashCode()) + "_"
                + previewUri.substring(previewUri.lastIndexOf('/') + 1);
    }

    public static File getPreviewFile(Context context, String path) {
        return new File(context.getCacheDir(), "preview/" + path);
    }
}
