/*
 * Caches news items in LScreenDB under the device language and remembers which item ids the user
 * has read. findCacheData answers only the latest-news request, newsid 0, with rows for the
 * current language, newest id first. addCacheData clears or appends rows and restores the read
 * flag on incoming items. haveRead marks one item read in its own row and in a separate read-id
 * table. That separate table lets the flag survive a refresh that deletes and reinserts every news
 * row.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsHaveReadBean;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsCacheUtility implements ICacheUtility {

    /**
     * Prefix of the shared key lscreen_news_savetime.
     */
    static final String CACHE_KEY = "lscreen_news";

    /**
     * 刷新间隔 ms
     */
    public static final long REFRESH_INTERVAL = 1800000;

    @Override
    public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
        if (LScreenDB.getDB() == null) {
            return null;
        }

        // newsid 0 stands for the latest-news request; any other id is never served from cache.
        long requestNewsId = Long.parseLong(params.getParameter("newsid"));
        if (LScreenManager.getInstance() == null || LScreenManager.getInstance().getContext() == null) {
            return null;
        }
        Extra extra = new Extra();
        extra.setKey(InnAndroidUtil.getLocalLauguage(LScreenManager.getInstance().getContext()));
        if (requestNewsId == 0) {
            String language = InnAndroidUtil.getLocalLauguage(LScreenManager.getInstance().getContext());
            // Only rows stored under the current language are returned, so after a language change
            // there is no cache until news in the new language is saved.
            String whereCause = String.format(" %s = ? ", "com_m_common_key");
            String[] whereArgs = new String[]{language};
            // Sorted by id descending so that the highest id comes first.
            List<NewsBean> newsList = LScreenDB.getDB().select(NewsBean.class, whereCause, whereArgs, null, null, " id desc ", null);
            if (newsList.size() > 0) {
                NewsBeans beans = new NewsBeans();
                NewsBeans.Data data = new NewsBeans.Data();
                data.setNews(newsList);
                beans.setData(data);
                beans.setCache(true);
                beans.setStatus("0");
                boolean expired = CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL);
                beans.setExpired(expired);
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
        long newsid = Long.parseLong(params.getParameter("newsid"));
        String direction = params.getParameter("direction");
        NewsBeans beans = (NewsBeans) responseCache;
        // 直接刷新，或下拉恰好取到20条数据时，清除旧数据
        if (newsid == 0 || ("down".equalsIgnoreCase(direction) && beans.getData().getNews().size() == 20)) {
            LScreenDB.getDB().deleteAll(null, NewsBean.class);
        }
        // The save time is updated before the context check below, so it changes even when no rows
        // end up inserted.
        CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");
        // Only the 100 highest read ids are checked, so an item with a lower read id comes back
        // unread.
        List<NewsHaveReadBean> haveReadBeans = getHaveReadNews();
        for (NewsBean newsBean : beans.getData().getNews()) {
            for (NewsHaveReadBean readBean : haveReadBeans) {
                if (newsBean.getId() == readBean.getId()) {
                    newsBean.setHaveRead(true);
                    break;
                }
            }
        }
        if (LScreenManager.getInstance() == null || LScreenManager.getInstance().getContext() == null) {
            return;
        }
        Extra extra = new Extra();
        extra.setKey(InnAndroidUtil.getLocalLauguage(LScreenManager.getInstance().getContext()));
        // Rows are stored under the current language key, which findCacheData filters on.
        LScreenDB.getDB().insert(extra, beans.getData().getNews());
    }

    public static void haveRead(NewsBean bean) {
        if (LScreenDB.getDB() == null) {
            return;
        }
        // The flag is set on the bean itself, so the caller's object shows it as read too.
        bean.setHaveRead(true);
        // insertOrReplace overwrites the stored row under the current language so that the cached
        // list shows the item as read.
        LScreenDB.getDB().insertOrReplace(new Extra(null, InnAndroidUtil.getLocalLauguage(LScreenManager.getInstance().getContext())), new NewsBean[]{bean});
        // The id also goes into the read table, which addCacheData checks when fresh items arrive.
        LScreenDB.getDB().insert(null, new NewsHaveReadBean[]{new NewsHaveReadBean(bean.getId())});
    }

    static List<NewsHaveReadBean> getHaveReadNews() {
        if (LScreenDB.getDB() == null) {
            // An empty list lets addCacheData's loop run without marking anything.
            return new ArrayList<NewsHaveReadBean>();
        }
        return LScreenDB.getDB().select(NewsHaveReadBean.class, null, null, null, null, "id desc", "100");
    }
}
