/*
 * Exposes exactly one network wallpaper, chosen by id, as a leaf set for the launcher route.
 * getWallpaperItem fetches the current data from NetworkWallpaperRepository and returns the item
 * at "/NW/item/<id>". It reuses and refreshes the data manager's live object when one exists. A
 * WallpaperChangeNotifier watches the wallpaper provider URI and the launcher change URI, and
 * reload bumps mDataVersion when either has reported a change.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.net.Uri;

import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperChangeNotifier;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

import java.util.ArrayList;

public class NetworkWallpaperLauncherSet extends WallpaperSet {
    private static final String AUTHORITY= "com.ralsadex.tw.tw.wallpaper.launcher";
    /**
     * One of the two URIs the notifier watches; a change on it marks this set dirty.
     */
    public static final Uri TW_WALLPAPER_CHANGE_LAUNCHER_URI = Uri.parse("content://" + AUTHORITY + "/change");
    
    private final TWPath mItemPath;
    private WallpaperChangeNotifier mNotifier;
    private String mWallpaperId;
    
    public NetworkWallpaperLauncherSet(TWPath path, String wallpaperId) {
        super(path, nextVersionNumber());
        mItemPath = TWPath.fromString("/NW/item");
        mNotifier = new WallpaperChangeNotifier(this,
                new Uri[] { WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                        TW_WALLPAPER_CHANGE_LAUNCHER_URI });
        mWallpaperId = wallpaperId;
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        NetworkWallpaperData data = NetworkWallpaperRepository.getInstance().getWallpaperData(mWallpaperId);
        ArrayList<WallpaperItem> list = new ArrayList<WallpaperItem>(1);
        list.add(obtainItem(mItemPath.getChild(data.wallpaperId), data));
        return list;
    }

    /**
     * Holding TWDataManager.LOCK makes the lookup and the create-or-update a single step for code
     * using the same lock. An existing object is refreshed through updateContent instead of being
     * replaced.
     */
    private static WallpaperItem obtainItem(final TWPath wallpaperPath, final NetworkWallpaperData wallpaperData){
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        synchronized (TWDataManager.LOCK) {
            NetworkWallpaperItem result = (NetworkWallpaperItem) dataManager.peekTWObject(wallpaperPath);
            if (result == null) {
                result = new NetworkWallpaperItem(wallpaperPath,wallpaperData);
            } else {
                result.updateContent(wallpaperData);
            }
            return result;
        }
    }

    
    @Override
    public int getWallpaperItemCount() {
        return 1;
    }

    @Override
    public long reload() {
        // The version changes only when the notifier saw a change since it was last checked;
        // otherwise the previous version is returned.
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
