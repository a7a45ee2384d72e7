/*
 * Caches the first page of app-center results in the LScreenDB table for AppCenterBean and
 * rebuilds a ready-made AppCenterBeans response from it. addCacheData stores the rows along with
 * two shared values whose keys start with CACHE_KEY: the next offset and a save time.
 * findCacheData reads all three back, so both methods must use the same key strings. Only a
 * request with offset 0 is answered from cache, and a missing database gives no cache and no
 * write.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.AppCenterBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.ArrayList;
import java.util.List;

public class AppCenterCacheUtility implements ICacheUtility {

    /**
     * Prefix of the two shared keys, lscreen_apps_offset and lscreen_apps_savetime.
     */
    static final String CACHE_KEY = "lscreen_apps";

    /**
     * 刷新间隔 ms
     */
    public static final long REFRESH_INTERVAL = 1000L * 60L * 30L;

    @Override
    public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
        if (LScreenDB.getDB() == null) {
            return null;
        }

        // A non-numeric offset makes Integer.parseInt throw NumberFormatException.
        int offset = Integer.parseInt(params.getParameter("offset"));
        if (offset == 0) {
            // -1 is the default when no offset was ever stored, and it marks the cached list as
            // having no more pages.
            int historyOffset = ActivityHelper.getIntShareData(CACHE_KEY + "_offset", -1);
            List<AppCenterBean> beanList = LScreenDB.getDB().select(null, AppCenterBean.class);
            if (beanList.size() > 0) {
                AppCenterBeans beans = new AppCenterBeans();
                AppCenterBeans.Data data = new AppCenterBeans.Data();
                data.seApps(beanList);
                data.setNtof(historyOffset);
                beans.setData(data);

                beans.setCache(true);
                beans.setNoMore(historyOffset == -1);
                beans.setStatus("0");
                boolean expired = CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL);
                beans.setExpired(expired);
                // The cast is unchecked: the object is always an AppCenterBeans, whatever
                // responseCls names.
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
        AppCenterBeans beans = (AppCenterBeans) responseCache;
        // A first-page response replaces the table and later pages are appended, so the table
        // holds every page fetched since the last first-page load.
        if (offset == 0) {
            LScreenDB.getDB().deleteAll(null, AppCenterBean.class);
        }
        // The offset and save time are written before the data check, so they change even when the
        // response carries no data.
        ActivityHelper.putIntShareData(CACHE_KEY + "_offset", beans.getOffset());
        CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");

        if (beans.getData() == null) {
            NLog.e("AppCenterCacheUtility", "beans.getData is null");
        } else {
            ArrayList<AppCenterBean> beanList = new ArrayList<AppCenterBean>();
            for (AppCenterBean bean : beans.getData().getApps()) {
                beanList.add(bean);
            }
            LScreenDB.getDB().insert(null, beanList);
        }
    }

}
