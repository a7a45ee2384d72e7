/*
 * Caches the first page of wallpaper results in the LScreenDB table for WallpaperBean and rebuilds
 * a WallpaperBeans response from it. The write path stores the rows plus the next offset and a
 * save time under keys built from CACHE_KEY, and the read path reads all three back, so the key
 * strings must match. Only offset 0 is served from cache, and without a database neither path does
 * anything.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.WallpaperBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.List;

public class WallpaperCacheUtility implements ICacheUtility {

    /**
     * Prefix of the shared keys lscreen_wallpapers_offset and lscreen_wallpapers_savetime.
     */
    static final String CACHE_KEY = "lscreen_wallpapers";

    /**
     * 刷新间隔 ms
     */
    public static final long REFRESH_INTERVAL = 1000L * 60L * 30L;

    @Override
    public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
        if (LScreenDB.getDB() == null) {
            return null;
        }

        int offset = Integer.parseInt(params.getParameter("offset"));
        if (offset == 0) {
            // -1 is the default when no offset was saved, and it makes the response report no more
            // pages.
            int historyOffset = ActivityHelper.getIntShareData(CACHE_KEY + "_offset", -1);
            List<WallpaperBean> beanList = LScreenDB.getDB().select(null, WallpaperBean.class);
            if (beanList.size() > 0) {
                WallpaperBeans beans = new WallpaperBeans();
                WallpaperBeans.Data data = new WallpaperBeans.Data();
                data.setWallpapers(beanList);
                data.setNtof(historyOffset);
                beans.setData(data);

                beans.setCache(true);
                beans.setNoMore(historyOffset == -1);
                beans.setStatus("0");
                boolean expired = CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL);
                beans.setExpired(expired);
                // Unchecked cast: the object is always a WallpaperBeans, whatever responseCls
                // names.
                return new Cache<T>((T) beans, false);
            }
        }
        return null;
    }

    @Override
    public void addCacheData(Setting action, Params params, Object responseCache) {
        if (LScreenDB.getDB() == null) {
            return;
        }

        int offset = Integer.parseInt(params.getParameter("offset"));
        WallpaperBeans beans = (WallpaperBeans) responseCache;
        // A first-page response replaces the stored wallpapers, and later pages are appended after
        // them.
        if (offset == 0) {
            LScreenDB.getDB().deleteAll(null, WallpaperBean.class);
        }
        // The offset and save time are written before the rows, and findCacheData reads them back
        // to rebuild paging and freshness.
        ActivityHelper.putIntShareData(CACHE_KEY + "_offset", beans.getOffset());
        CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");
        LScreenDB.getDB().insert(null, beans.getData().getWallpapers());
    }

}
