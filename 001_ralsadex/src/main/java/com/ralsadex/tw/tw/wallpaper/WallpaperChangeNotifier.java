package com.ralsadex.tw.tw.wallpaper;

import android.database.ContentObserver;
import android.net.Uri;

import com.ralsadex.tw.core.base.TWEnvHelp;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the URIs a set's content comes from: a change marks it dirty and tells the set's listeners.
 */
public class WallpaperChangeNotifier {
    private final AtomicBoolean mContentDirty = new AtomicBoolean(true);
    private final WallpaperSet mSet;

    public WallpaperChangeNotifier(WallpaperSet set, Uri[] uris) {
        mSet = set;
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                mContentDirty.set(true);
                mSet.notifyContentChanged();
            }
        };
        for (Uri uri : uris) {
            TWEnvHelp.getContentResolver().registerContentObserver(uri, true, observer);
        }
    }

    /** True once after each change (and at first). */
    public boolean isDirty() {
        return mContentDirty.compareAndSet(true, false);
    }
}
