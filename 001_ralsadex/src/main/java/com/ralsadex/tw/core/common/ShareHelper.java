package com.ralsadex.tw.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralsadex.hawk.launcherpro.R;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;

/**
 * Shares an image with the system's share chooser. Copies made for sharing go to one folder that
 * keeps only the latest copy.
 */
public class ShareHelper {

    public static void share(Activity activity, String title, String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static String getShareSuffix() {
        return TWEnvHelp.getResources().getString(R.string.tw_share_suffix);
    }

    public static File getShareDirectory(Context context) {
        return ShareUtils.getShareDir(context);
    }

    /** Keeps the copy made at time (named time.jpg) and removes the older ones. */
    public static void recordShare(Context context, long time) {
        File[] files = getShareDirectory(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getName().equals(time + ".jpg")) {
                file.delete();
            }
        }
    }
}
