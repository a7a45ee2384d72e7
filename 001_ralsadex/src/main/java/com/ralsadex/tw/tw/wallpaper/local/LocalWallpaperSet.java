package com.ralsadex.tw.tw.wallpaper.local;

import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperChangeNotifier;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

import java.util.ArrayList;

/**
 * The downloaded wallpapers (WallpaperContract), oldest first.
 */
public class LocalWallpaperSet extends WallpaperSet {
    private final TWPath mItemPath = TWPath.fromString("/LW/item");
    private final WallpaperChangeNotifier mNotifier;

    public LocalWallpaperSet(TWPath path) {
        super(path, nextVersionNumber());
        mNotifier = new WallpaperChangeNotifier(this,
                new Uri[] { WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()) });
    }

    private Cursor query() {
        return TWEnvHelp.getContentResolver().query(WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                new String[]{WallpaperContract.COLUMN_WALLPAPER_ID, WallpaperContract.COLUMN_FILE_PATH},
                null, null, "_id");
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        Cursor cursor = query();
        try {
            if (cursor == null || !cursor.moveToPosition(start)) {
                return items;
            }
            do {
                TWPath path = mItemPath.getChild(cursor.getString(0));
                synchronized (TWDataManager.LOCK) {
                    LocalWallpaperItem item = (LocalWallpaperItem) TWEnvHelp.getTWDataManager().peekTWObject(path);
                    if (item == null) {
                        item = new LocalWallpaperItem(path, cursor.getString(1));
                    }
                    items.add(item);
                }
            } while (items.size() < count && cursor.moveToNext());
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return items;
    }

    @Override
    public int getWallpaperItemCount() {
        Cursor cursor = query();
        try {
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    @Override
    public long reload() {
        if (mNotifier.isDirty()) {
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
