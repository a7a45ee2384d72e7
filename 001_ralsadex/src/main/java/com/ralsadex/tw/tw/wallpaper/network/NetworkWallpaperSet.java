package com.ralsadex.tw.tw.wallpaper.network;

import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperChangeNotifier;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * All the store's wallpapers (/NW/all), items at /NW/item/<id>.
 */
public class NetworkWallpaperSet extends WallpaperSet {
    private final TWPath mItemPath = TWPath.fromString("/NW/item");
    private final WallpaperChangeNotifier mNotifier;

    public NetworkWallpaperSet(TWPath path) {
        super(path, nextVersionNumber());
        mNotifier = new WallpaperChangeNotifier(this,
                new Uri[] { WallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()) });
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        List<NetworkWallpaperData> list = NetworkWallpaperRepository.getInstance().getWallpaperList();
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        for (int i = start; i < Math.min(list.size(), start + count); i++) {
            NetworkWallpaperData data = list.get(i);
            TWPath path = mItemPath.getChild(data.wallpaperId);
            synchronized (TWDataManager.LOCK) {
                NetworkWallpaperItem item = (NetworkWallpaperItem) TWEnvHelp.getTWDataManager().peekTWObject(path);
                if (item == null) {
                    item = new NetworkWallpaperItem(path, data);
                } else {
                    item.updateContent(data);
                }
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getWallpaperItemCount() {
        return NetworkWallpaperRepository.getInstance().getWallpaperList().size();
    }

    @Override
    public long reload() {
        if (mNotifier.isDirty()) {
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }
}
