package com.ralsadex.tw.client.util;

import com.ralsadex.download.DownloadManager2;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.tw.core.base.TWEnvHelp;

/**
 * The message shown when a download stops, by its reason; null when the user paused it.
 */
public class DownloadMessageUtils {

    public static String getReasonMessage(int reason) {
        switch (reason) {
            case DownloadManager2.REASON_TOO_MANY_REDIRECTS:
                return null;
            case DownloadManager2.REASON_NETWORK_ERROR:
            case DownloadManager2.REASON_PAUSED_NETWORK:
            case DownloadManager2.REASON_PAUSED_WAITING:
                return TWEnvHelp.getResources().getString(R.string.tw_download_error_network);
            case DownloadManager2.REASON_INSUFFICIENT_SPACE:
                return TWEnvHelp.getResources().getString(R.string.tw_download_error_space);
            default:
                return TWEnvHelp.getResources().getString(R.string.tw_download_error_failed);
        }
    }
}
