/*
 * Keeps the news country list in the object preference file LauncherLscreenNewlist, next to the
 * time it was saved, using the same timing rules as the category cache. addCacheData writes the
 * list and the current time. findCacheData returns a CountryBeans only when that time is no more
 * than one day old and not ahead of the clock. Without LScreenManager's instance, both methods do
 * nothing.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.CountryBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

import java.util.ArrayList;

public class CountryCacheUtility implements ICacheUtility {

    /**
     * 刷新间隔 ms
     */
    public static final long REFRESH_INTERVAL = 1000L * 60L * 60L * 24L;

    @Override
    public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
        if (LScreenManager.getInstance() == null) {
            return null;
        }

        ObjectSharedPreference osp = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreenNewlist");


        Long curr = System.currentTimeMillis();

        Long lastTime = osp.get("share_key_news_country_last_update", Long.class);
        // A missing timestamp means the list was never saved.
        if (lastTime == null) {
            return null;
        }

        // A stored time in the future is rejected rather than trusted.
        if (curr < lastTime) {
            return null;
        }

        // Example: saved at 5,000 ms, a read at 86,405,001 ms is past 5,000 + 86,400,000 and gives
        // null.
        if (curr > lastTime + REFRESH_INTERVAL) {
            return null;
        }

        try {
            // Blocks the calling thread for 500 ms before the list is read; an interruption is
            // caught and ignored.
            Thread.sleep(500L);
        } catch (Throwable t) {
        }

        ArrayList<CountryBeans.NewsCountry>
                list = (ArrayList<CountryBeans.NewsCountry>) osp.getList
                ("share_key_news_country_list", CountryBeans.NewsCountry.class);
        // An empty stored list counts as no cache, even inside the time window.
        if (list == null || list.size() <= 0) {
            return null;
        }

        CountryBeans beans = new CountryBeans();
        beans.setData(list);

        // The window check above already rules out stale data, so expired is always false here.
        beans.setCache(true);
        beans.setNoMore(true);
        beans.setStatus("0");
        beans.setExpired(false);

        return new Cache<T>((T) beans, false);
    }

    @Override
    public void addCacheData(Setting action, Params params, Object responseCache) {
        CountryBeans beans = (CountryBeans) responseCache;

        if (beans == null || LScreenManager.getInstance() == null) {
            return;
        }

        ObjectSharedPreference osp = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreenNewlist");

        Long curr = System.currentTimeMillis();
        // This timestamp starts the one-day window that findCacheData checks.
        osp.save("share_key_news_country_last_update", curr);
        osp.saveList("share_key_news_country_list", beans.getData());
    }

}
