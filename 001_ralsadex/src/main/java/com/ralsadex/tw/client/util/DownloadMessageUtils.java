package com.ralsadex.tw.client.util;

import com.ralsadex.tw.client.helper.DownloadErrorHelper;

/**
 * The wallpaper screen's name for DownloadErrorHelper: the message for the reason a download stopped.
 */
public class DownloadMessageUtils {

    public static String getReasonMessage(int reason) {
        return DownloadErrorHelper.getErrorMessage(reason);
    }
}
