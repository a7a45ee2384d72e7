package com.ralsadex.tw.tw.wallpaper.local;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.hawk.wallpaper.BitmapUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A downloaded wallpaper: its file is here, so it can be applied and shared.
 */
public class LocalWallpaperItem extends WallpaperItem {
    private final String mFilePath;

    /** filePath null: read from WallpaperContract by the id that ends the path. */
    public LocalWallpaperItem(TWPath path, String filePath) {
        super(path);
        mFilePath = filePath != null ? filePath : queryFilePath(path.split()[2]);
    }

    private static String queryFilePath(String wallpaperId) {
        Cursor cursor = TWEnvHelp.getContentResolver().query(
                WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                new String[]{WallpaperContract.COLUMN_FILE_PATH}, WallpaperContract.COLUMN_WALLPAPER_ID + "=?",
                new String[]{wallpaperId}, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    @Override
    public InputStream getWallpaperInputStream() {
        try {
            return mFilePath == null ? null : new FileInputStream(mFilePath);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ThreadPool.Job<Bitmap> requestImage(int type) {
        return new LocalImageJob(mFilePath, type);
    }

    @Override
    public File getShareFile() {
        return mFilePath == null ? null : new File(mFilePath);
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public int getSupportedOperations() {
        return 1;
    }

    /**
     * Decodes an image file: a thumbnail (type 1) no larger than the wallpaper size, a preview as it is.
     */
    public static class LocalImageJob implements ThreadPool.Job<Bitmap> {
        private final String mFilePath;
        private final int mType;

        public LocalImageJob(String filePath, int type) {
            mFilePath = filePath;
            mType = type;
        }

        @Override
        public Bitmap run(ThreadPool.JobContext jc) {
            if (mFilePath == null || jc.isCancelled()) {
                return null;
            }
            Bitmap bitmap = BitmapUtils.decodeFile(mFilePath);
            if (bitmap == null || mType != TYPE_THUMBNAIL) {
                return bitmap;
            }
            float width = WallpaperSizeUtil.getWallpaperWidth();
            return BitmapUtils.resizeBitmap(bitmap, (int) width, (int) WallpaperSizeUtil.getWallpaperHeight(width));
        }
    }
}
