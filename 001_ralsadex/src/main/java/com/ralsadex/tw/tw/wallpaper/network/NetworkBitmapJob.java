package com.ralsadex.tw.tw.wallpaper.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;

/**
 * Loads the image at a URL off the main thread; type 1 thumbnail, 2 preview.
 */
public abstract class NetworkBitmapJob implements ThreadPool.Job<Bitmap> {
    protected final Context mContext;
    private final String mUrl;
    private final int mType;

    public NetworkBitmapJob(Context context, String url, int type) {
        mContext = context;
        mUrl = url;
        mType = type;
    }

    @Override
    public Bitmap run(ThreadPool.JobContext jc) {
        return loadBitmap(jc, mUrl, mType);
    }

    public abstract Bitmap loadBitmap(ThreadPool.JobContext jobContext, String url, int type);
}
