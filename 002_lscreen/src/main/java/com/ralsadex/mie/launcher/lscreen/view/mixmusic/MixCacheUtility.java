/*
 * Caches pages of music playlist data so that a first page can be served without fetching again.
 * addCacheData writes each response's playlist rows to the local database, emptying that table
 * when a first page (offset 0) arrives. It also saves the reported offset, the save time and the
 * bean kind in shared preferences. findCacheData answers only offset 0 requests: it reads those
 * values back, rebuilds a bean of the saved kind and flags whether the save time is older than the
 * refresh interval. Both methods do nothing when the database is unavailable.
 */
package com.ralsadex.mie.launcher.lscreen.view.mixmusic;

import com.ralsadex.mie.launcher.lscreen.support.bean.IMixBeans;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicLatestBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixMusicRecommentBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MixPlaylistsEntity;
import com.ralsadex.mie.launcher.lscreen.support.cache.CacheTimeUtils;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;
import com.ralsadex.mie.launcher.lscreen.view.mixmusic.MixMusicDataAIDLHelper.Type;

import java.util.List;

public class MixCacheUtility implements ICacheUtility {

    /**
     * Prefix for the shared-preference keys "lscreen_mixmusic_offset" and
     * "lscreen_mixmusic_savetime" used by both methods.
     */
    static final String CACHE_KEY = "lscreen_mixmusic";
	/**
	 * 1000 * 60 * 30 ms = 1,800,000 ms, or 30 minutes; cached data older than this is reported as
	 * expired.
	 */
	public static final long REFRESH_INTERVAL = 1000 * 60 * 30;

	/**
	 * <div>
	 *      新增缓存数据
	 * </div>
	 *
	 * @param action
	 * @param params
	 * @param responseObj
	 */
	@Override public void addCacheData(Setting action, Params params, Object responseObj) {
		if(LScreenDB.getDB() == null) return ;
		// The offset parameter must be a decimal string, because parseInt throws
		// NumberFormatException otherwise.
		final int offset = Integer.parseInt(params.getParameter("offset"));
        final String type = params.getParameter("type");
        final IMixBeans responseBean = (IMixBeans) responseObj;
        // A first page replaces every cached playlist, while later pages are added to the rows
        // already stored.
        if(offset == 0) {
            LScreenDB.getDB().deleteAll(null, MixPlaylistsEntity.class);
        }
        // Stores the offset that the response reports, which findCacheData later puts back on the
        // rebuilt bean.
        ActivityHelper.putIntShareData(CACHE_KEY+"_offset", responseBean.getOffset());
        CacheTimeUtils.saveTime(CACHE_KEY+"_savetime");
        Type mType;
        // Any response that is not a latest bean is recorded as the recommend kind.
        if(responseObj instanceof MixMusicLatestBean) {
            mType = Type.GetLatestBean;
        }else {
            mType = Type.GetRecommendBean;
        }
        ActivityHelper.putShareData("Mix_Type", mType.toString());
        LScreenDB.getDB().insert(new Extra(null,String.valueOf(mType.toString())) , responseBean.getMixDatas());
    }

	/**
	 *  <div>
	 *      查找缓存
	 *  </div>
	 * @param action
	 * @param params
	 * @param responseCls
	 * @param <T>
	 * @return
	 */
	@Override public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
		if(LScreenDB.getDB() == null) return null;
		final int offset = Integer.parseInt(params.getParameter("offset"));
		final String type = params.getParameter("type");
		// Only first-page requests are answered from the cache; any other offset returns null so
		// that the caller fetches.
		if(offset == 0) {
			// -1 means no offset was ever saved, and it becomes noMore = true below.
			final int historyOffset = ActivityHelper.getIntShareData(CACHE_KEY+"_offset", -1);
			final String whereSelection = String.format(" %s = ? ", "com_m_common_key");
			final String[] whereCons = new String[] { String.valueOf(type) };
			final List<MixPlaylistsEntity> beans = LScreenDB.getDB().select(MixPlaylistsEntity.class,
                    whereSelection, whereCons, null, null, null, null);
			if(beans.size() > 0) {
                final IMixBeans cacheBeans;
                // The kind saved by addCacheData takes priority, with the request's type as the
                // fallback; valueOf throws IllegalArgumentException for a name that is not a Type
                // constant.
                final String typeStr = ActivityHelper.getShareData("Mix_Type", type);
                Type mType = Type.valueOf(typeStr);
                if(Type.GetLatestBean == mType){
                    cacheBeans = new MixMusicLatestBean();
                }else if(Type.GetRecommendBean == mType){
                    cacheBeans = new MixMusicRecommentBean();
                }else{
                    cacheBeans = null;
                }
                cacheBeans.setMixDatas(beans);
                cacheBeans.setOffset(historyOffset);
				cacheBeans.setCache(true);
				cacheBeans.setNoMore(historyOffset == -1 ? true : false);
				cacheBeans.setStatus("0");
                // Compares the time saved by addCacheData with REFRESH_INTERVAL, so stale rows are
                // still returned but marked expired for the caller.
                final boolean expired = CacheTimeUtils.isExpired(CACHE_KEY + "_savetime", REFRESH_INTERVAL);
                cacheBeans.setExpired(expired);
                // The unchecked cast relies on T being an IMixBeans type.
                return new Cache<T>((T) cacheBeans, false);
			}
		}
		return null;
	}
}
