/*
 * Caches the first page of e-book results in the LScreenDB table for EBooksBean and rebuilds an
 * EBooksBeans response from it. The write path stores the rows, the next offset and a save time
 * under keys built from CACHE_KEY, and the read path reads all three back. Only a request with
 * offset 0 is served from cache.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.EBooksBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.List;

public class EBookCacheUtility implements ICacheUtility {

    /**
     * Prefix of the shared keys lscreen_ebooks_offset and lscreen_ebooks_savetime.
     */
    static final String CACHE_KEY = "lscreen_ebooks";

    /**
     * 刷新间隔 ms
     */
    public static final long REFRESH_INTERVAL = 1000L * 60L * 30L;

    @Override
    public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
        int offset = Integer.parseInt(params.getParameter("offset"));
        if (offset == 0) {
            // -1, the default when nothing was stored, makes the response report no more pages.
            int historyOffset = ActivityHelper.getIntShareData(CACHE_KEY + "_offset", -1);
            List<EBooksBean> beanList = LScreenDB.getDB().select(null, EBooksBean.class);
            if (beanList.size() > 0) {
                EBooksBeans beans = new EBooksBeans();
                EBooksBeans.Data data = new EBooksBeans.Data();
                data.setEbooks(beanList);
                data.setNtof(historyOffset);
                beans.setData(data);

                beans.setCache(true);
                beans.setNoMore(historyOffset == -1);
                beans.setStatus(String.valueOf(0));
                boolean expired = CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL);
                beans.setExpired(expired);
                // Unchecked cast: the object is always an EBooksBeans, whatever responseCls is.
                return new Cache<T>((T) beans, false);
            }
        }
        return null;
    }

    @Override
    public void addCacheData(Setting action, Params params, Object responseCache) {
        int offset = Integer.parseInt(params.getParameter("offset"));
        EBooksBeans beans = (EBooksBeans) responseCache;
        // Offset 0 replaces the stored books; any other offset appends to them.
        if (offset == 0) {
            LScreenDB.getDB().deleteAll(null, EBooksBean.class);
        }
        // The next offset is stored so that a later cached first page can report where paging
        // continues.
        ActivityHelper.putIntShareData(CACHE_KEY + "_offset", beans.getOffset());
        CacheTimeUtils.saveTime(CACHE_KEY + "_savetime");
        LScreenDB.getDB().insert(null, beans.getData().getEBooks());
    }

}
