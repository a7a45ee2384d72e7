package com.ralsadex.tw.tw;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.gallery3d.util.ThreadPool;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ralsadex.hawk.wallpaper.BitmapUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;

import java.io.File;
import java.io.IOException;

/**
 * Loads one image URL into the WallpaperCache (once) and decodes it from there.
 */
public class WallpaperDownloader {
    private static final String TAG = "WallpaperDownloader";

    private final String mUrl;
    private final OkHttpClient mClient;
    private Call mCall;

    public WallpaperDownloader(String url, OkHttpClient client) {
        mUrl = url;
        mClient = client;
    }

    /** The image, or null when the URL is empty, the job is cancelled or the load fails. */
    public Bitmap download(Context context, ThreadPool.JobContext jobContext) {
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        File file = WallpaperCache.getFile(context, WallpaperCache.getKey(mUrl));
        if (!file.exists()) {
            File temp = new File(file.getPath() + ".tmp");
            try {
                mCall = mClient.newCall(new Request.Builder().url(mUrl).build());
                Response response = mCall.execute();
                if (!response.isSuccessful() || jobContext.isCancelled()) {
                    IoUtils.closeQuietly(response.body());
                    return null;
                }
                if (!IoUtils.copyStreamToFile(response.body().byteStream(), temp) || !temp.renameTo(file)) {
                    return null;
                }
            } catch (IOException e) {
                Log.w(TAG, "loading " + mUrl + " failed", e);
                return null;
            }
        }
        return BitmapUtils.decodeFile(file.getPath());
    }

    public void release() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }
}
