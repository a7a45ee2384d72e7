package com.ralsadex.tw.tw;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;

/**
 * Each start (a store screen coming to the front) drops the downloaded wallpapers whose files are gone
 * (deleted outside the store), so that they show as not downloaded.
 */
public class LocalFileCheckHelp {
    private Handler mHandler;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            checkWallpaperFiles();
        }
    };

    public synchronized void start() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("local file check");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
    }

    public synchronized void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCheck);
        }
    }

    private void checkWallpaperFiles() {
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        Cursor cursor = resolver.query(WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                new String[]{WallpaperContract.COLUMN_WALLPAPER_ID, WallpaperContract.COLUMN_FILE_PATH}, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                if (!new File(cursor.getString(1)).exists()) {
                    resolver.delete(WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                            WallpaperContract.COLUMN_WALLPAPER_ID + "=?", new String[]{cursor.getString(0)});
                }
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }
}
