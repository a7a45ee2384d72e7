package com.ralsadex.tw.tw.wallpaper;

import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

import java.io.File;
import java.io.InputStream;

/**
 * One wallpaper. State 1: its file is here and it can be applied; other states: it must be downloaded
 * first. Supported operations bit 1: it can be shared.
 */
public abstract class WallpaperItem extends TWObject {
    /** requestImage types */
    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_PREVIEW = 2;

    public WallpaperItem(TWPath path) {
        super(path, nextVersionNumber());
    }

    /** A new stream on the wallpaper's image each call, or null. */
    public abstract InputStream getWallpaperInputStream();

    public abstract ThreadPool.Job<Bitmap> requestImage(int type);

    public abstract File getShareFile();

    public abstract int getState();

    public abstract String getFilePath();

    public String getAuthor() {
        return null;
    }

    public String getClassification() {
        return null;
    }

    public int getSupportedOperations() {
        return 0;
    }
}
