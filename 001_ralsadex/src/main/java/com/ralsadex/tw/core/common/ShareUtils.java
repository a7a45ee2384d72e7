package com.ralsadex.tw.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.tw.tw.api.TWNetworkApi;

import java.io.File;

/**
 * Sharing an image with a text through the share chooser; the shared copies are kept in one folder.
 */
public class ShareUtils {

    public static File getShareDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir()
                : context.getCacheDir(), "share");
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the earlier shared copies, keeping the one made at keepTime.
     */
    public static void cleanShareDir(Context context, long keepTime) {
        File[] files = getShareDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().startsWith(Long.toString(keepTime))) {
                file.delete();
            }
        }
    }

    /**
     * Ends a shared text: the store's address.
     */
    public static String getShareSuffix() {
        return " " + TWNetworkApi.STORE_URL;
    }

    public static void shareImage(Activity activity, String title, String text, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.tw_share_title)));
    }
}
