package com.ralsadex.tw.tw;

import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.local.LocalWallpaperFactory;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperFactory;

import java.util.HashMap;

/**
 * Finds the store's objects by path: the one in use for that path, else a new one from the factory
 * its prefix names.
 */
public class TWDataManager {
    public static final Object LOCK = new Object();

    private final HashMap<String, PathObjectFactory> mFactories = new HashMap<String, PathObjectFactory>();

    public TWDataManager() {
        addFactory(new NetworkWallpaperFactory());
        addFactory(new LocalWallpaperFactory());
    }

    private void addFactory(PathObjectFactory factory) {
        mFactories.put(factory.getPrefix(), factory);
    }

    public TWObject peekTWObject(TWPath path) {
        return path.getObject();
    }

    public TWObject getTWObject(TWPath path) {
        synchronized (LOCK) {
            TWObject object = path.getObject();
            if (object != null) {
                return object;
            }
            PathObjectFactory factory = mFactories.get(path.getPrefix());
            if (factory == null) {
                throw new RuntimeException("no factory for " + path);
            }
            return factory.createObject(path);
        }
    }

    public TWObject getTWObject(String path) {
        return getTWObject(TWPath.fromString(path));
    }

    public WallpaperSet getWallpaperSet(String path) {
        return (WallpaperSet) getTWObject(path);
    }
}
