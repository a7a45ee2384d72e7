/*
 * Keeps the news category list in the object preference file LauncherLscreenNewlist, together with
 * the time it was saved. addCacheData stores the list and the current time, and findCacheData
 * rebuilds a CategoryBeans from them only while that time is neither older than one day nor in the
 * future. Both methods get their context from LScreenManager's instance; without it, nothing is
 * read or written.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.NewCategoryEntity;
import com.ralsadex.mie.launcher.lscreen.support.bean.CategoryBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

import java.util.ArrayList;

public class CategoryCacheUtility implements ICacheUtility {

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


        Long lastTime = osp.get("share_key_news_tag_last_update", Long.class);
        // No saved time means nothing was ever stored, so there is no cache.
        if (lastTime == null) {
            return null;
        }

        // A save time later than now, for example after the clock is set back, is treated as no
        // cache.
        if (curr < lastTime) {
            return null;
        }

        // Example: saved at 1,000 ms, a read at 86,401,001 ms exceeds 1,000 + 86,400,000 and
        // returns null, while a read at exactly that sum is still served.
        if (curr > lastTime + REFRESH_INTERVAL) {
            return null;
        }

        ArrayList<NewCategoryEntity.NewCategory> list = (ArrayList<NewCategoryEntity.NewCategory>) osp.getList
                ("share_key_news_tag_list", NewCategoryEntity.NewCategory.class);
        try {
            // Blocks the calling thread for 500 ms before the list is checked; an interruption is
            // caught and ignored.
            Thread.sleep(500L);
        } catch (Throwable t) {
        }

        if (list == null || list.size() <= 0) {
            return null;
        }

        CategoryBeans beans = new CategoryBeans();
        beans.data = list;


        // Stale or missing data was already rejected above, so the response is always marked fresh
        // and complete.
        beans.setCache(true);
        beans.setNoMore(true);
        beans.setStatus("0");
        beans.setExpired(false);

        return new Cache<T>((T) beans, false);
    }

    @Override
    public void addCacheData(Setting action, Params params, Object responseCache) {
        CategoryBeans beans = (CategoryBeans) responseCache;

        if (beans == null || LScreenManager.getInstance() == null) {
            return;
        }

        ObjectSharedPreference osp = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreenNewlist");

        Long curr = System.currentTimeMillis();
        // Later reads measure the one-day window from this timestamp.
        osp.save("share_key_news_tag_last_update", curr);
        osp.saveList("share_key_news_tag_list", beans.data);
    }

}
