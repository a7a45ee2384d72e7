package com.ralsadex.tw.tw.wallpaper.network;

import com.ralsadex.tw.tw.PathObjectFactory;
import com.ralsadex.tw.tw.PathRouteTable;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

public class NetworkWallpaperFactory extends PathObjectFactory {
    private PathRouteTable routeTable;

    public NetworkWallpaperFactory() {
        super("NW");
        routeTable = new PathRouteTable();
        routeTable.add("/NW/all", 0);
        routeTable.add("/NW/item/*", 1);
        routeTable.add("/NW/all/launcher/*", 8);
    }

    @Override
    public TWObject createObject(TWPath path) {
        switch (routeTable.match(path)) {
            case 0:{
               return new NetworkWallpaperSet(path);
            }
            case 8:{
                // The first variable from the launcher match is passed on as the wallpaper id for
                // the single-item set.
                return new NetworkWallpaperLauncherSet(path, routeTable.getVar(0));
            }
            case 1: {
                return new NetworkWallpaperItem(path, routeTable.getVar(0));
            }
            default:
                // An unmatched path is a caller error, so it fails loudly instead of returning
                // null.
                throw new RuntimeException("bad path: " + path);
        }
    }
}
