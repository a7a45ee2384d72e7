package com.ralsadex.tw.tw.wallpaper;

import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of wallpapers. Its listeners hear when its content may have changed; reload() then gives the
 * new data version.
 */
public abstract class WallpaperSet extends TWObject {

    public interface ContentListener {
        void onContentDirty();
    }

    private final CopyOnWriteArrayList<ContentListener> mListeners = new CopyOnWriteArrayList<ContentListener>();

    public WallpaperSet(TWPath path, long version) {
        super(path, version);
    }

    public abstract ArrayList<WallpaperItem> getWallpaperItem(int start, int count);

    public abstract int getWallpaperItemCount();

    public abstract long reload();

    public boolean isLeafAlbum() {
        return false;
    }

    public void addContentListener(ContentListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeContentListener(ContentListener listener) {
        mListeners.remove(listener);
    }

    public void notifyContentChanged() {
        for (ContentListener listener : mListeners) {
            listener.onContentDirty();
        }
    }
}
