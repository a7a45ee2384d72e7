package com.ralsadex.tw.client.helper;

import com.ralsadex.download.DownloadManager2;
import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDownloadHelp;

/**
 * What to tell the user about a stopped download, by its reason; null when a pause needs no word.
 */
public class DownloadErrorHelper {

    public static String getErrorMessage(int reason) {
        int message;
        switch (reason) {
            case DownloadManager2.REASON_TOO_MANY_REDIRECTS:
                return null;
            case DownloadManager2.REASON_INSUFFICIENT_SPACE:
                message = R.string.tw_download_error_space;
                break;
            case TWDownloadHelp.REASON_MD5_MISMATCH:
            case DownloadManager2.REASON_FILE_ERROR:
                message = R.string.tw_download_error_file;
                break;
            default:
                message = R.string.tw_download_error_network;
                break;
        }
        return TWEnvHelp.getResources().getString(message);
    }
}
