package com.ralsadex.tw.tw.wallpaper.network;

import com.ralsadex.tw.tw.api.TWNetworkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The network wallpapers fetched from the store server, kept while a screen that shows them holds the
 * repository (init .. release).
 */
public class NetworkWallpaperRepository {
    private static final NetworkWallpaperRepository sInstance = new NetworkWallpaperRepository();

    private final HashMap<String, NetworkWallpaperData> mWallpapers = new HashMap<String, NetworkWallpaperData>();
    private List<NetworkWallpaperData> mWallpaperList;
    private int mUsers;

    public static NetworkWallpaperRepository getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        mUsers++;
    }

    public synchronized void release() {
        if (mUsers > 0 && --mUsers == 0) {
            mWallpapers.clear();
            mWallpaperList = null;
        }
    }

    /**
     * The wallpaper with this id, from the server the first time (blocking), or null when the server
     * has none or cannot be reached.
     */
    public NetworkWallpaperData getWallpaperData(String wallpaperId) {
        synchronized (this) {
            NetworkWallpaperData data = mWallpapers.get(wallpaperId);
            if (data != null) {
                return data;
            }
        }
        NetworkWallpaperData data = TWNetworkApi.getWallpaper(wallpaperId);
        if (data != null) {
            synchronized (this) {
                mWallpapers.put(wallpaperId, data);
            }
        }
        return data;
    }

    /** All the store's wallpapers (blocking the first time); empty when the server cannot be reached. */
    public List<NetworkWallpaperData> getWallpaperList() {
        synchronized (this) {
            if (mWallpaperList != null) {
                return mWallpaperList;
            }
        }
        List<NetworkWallpaperData> list = TWNetworkApi.getWallpapers();
        if (list == null) {
            return new ArrayList<NetworkWallpaperData>();
        }
        synchronized (this) {
            mWallpaperList = list;
            for (NetworkWallpaperData data : list) {
                mWallpapers.put(data.wallpaperId, data);
            }
        }
        return list;
    }
}
