package com.ralsadex.tw.tw.wallpaper.local;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image picked elsewhere (a gallery), given by its URI; it can be applied as it is.
 */
public class LocalChooseItem extends WallpaperItem {
    private Uri mUri;

    public LocalChooseItem(TWPath path) {
        super(path);
    }

    public void setUri(Uri uri) {
        mUri = uri;
        mDataVersion = nextVersionNumber();
    }

    @Override
    public InputStream getWallpaperInputStream() {
        try {
            return mUri == null ? null : TWEnvHelp.getContentResolver().openInputStream(mUri);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        return new ThreadPool.Job<Bitmap>() {
            @Override
            public Bitmap run(ThreadPool.JobContext jc) {
                InputStream input = getWallpaperInputStream();
                try {
                    return input == null ? null : BitmapFactory.decodeStream(input);
                } finally {
                    IoUtils.closeQuietly(input);
                }
            }
        };
    }

    @Override
    public File getShareFile() {
        return null;
    }

    @Override
    public int getState() {
        return 1;
    }

    /** The file behind a file:// URI; null for other URIs. */
    @Override
    public String getFilePath() {
        return mUri != null && ContentResolver.SCHEME_FILE.equals(mUri.getScheme()) ? mUri.getPath() : null;
    }
}
