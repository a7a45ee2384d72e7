package com.ralsadex.tw.tw.wallpaper.local;

import com.ralsadex.tw.tw.PathObjectFactory;
import com.ralsadex.tw.tw.PathRouteTable;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

/**
 * The wallpapers on the phone: /LW/all (the downloaded ones), /LW/item/<wallpaper id>, /LW/choose (an
 * image picked elsewhere, given by its URI).
 */
public class LocalWallpaperFactory extends PathObjectFactory {
    private PathRouteTable routeTable;

    public LocalWallpaperFactory() {
        super("LW");
        routeTable = new PathRouteTable();
        routeTable.add("/LW/all", 0);
        routeTable.add("/LW/item/*", 1);
        routeTable.add("/LW/choose", 2);
    }

    @Override
    public TWObject createObject(TWPath path) {
        switch (routeTable.match(path)) {
            case 0:
                return new LocalWallpaperSet(path);
            case 1:
                return new LocalWallpaperItem(path, null);
            case 2:
                return new LocalChooseItem(path);
            default:
                throw new RuntimeException("bad path: " + path);
        }
    }
}
