/*
 * Caches music lists in LScreenDB under the key Music and keeps a second set of rows under the key
 * Deleted for tracks the user removed. addCacheData replaces all Music rows with the latest
 * response. deleteMusic copies one track into Deleted and drops it from Music on a background
 * thread. findCacheData returns the Music rows minus any whose getData string matches a Deleted
 * row, ignoring case, so a removed track stays hidden even when a refresh brings it back.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import android.os.AsyncTask;

import com.ralsadex.mie.launcher.lscreen.support.bean.MusicBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.MusicBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.sqlite.extra.Extra;
import com.ralsadex.mie.launcher.lscreen.support.utils.LScreenDB;

import java.util.ArrayList;
import java.util.List;

public class MusicCacheUtility implements ICacheUtility {

    @Override
    public <T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls) {
        if (LScreenDB.getDB() == null) {
            return null;
        }

        /**
         * 是否过滤已验证无效的音乐
         */
        boolean filter = Boolean.parseBoolean(params.getParameter("filter"));
        // Selects rows whose com_m_common_key column is Music, the same key that the writes below
        // pass in their Extra.
        String whereClause = String.format(" %s = ? ", "com_m_common_key");
        String[] whereArgs = new String[]{"Music"};
        List<MusicBean> beanList = LScreenDB.getDB().select(MusicBean.class, whereClause, whereArgs);
        // A null or empty result means there is no cache.
        if (beanList != null && beanList.size() > 0) {
            MusicBeans beans = new MusicBeans();
            MusicBeans.Data data = new MusicBeans.Data();
            beans.setData(data);
            beans.setCache(true);
            data.setMusicList(new ArrayList<MusicBean>());
            // Loads every track the user removed, so that it can be filtered out of the list.
            List<MusicBean> deleteBeanList = LScreenDB.getDB().select(new Extra(null, "Deleted"), MusicBean.class);
            if (deleteBeanList != null && deleteBeanList.size() > 0) {
                // Each cached track is compared with each deleted one, so the work grows with the
                // product of the two list sizes.
                for (MusicBean bean : beanList) {
                    boolean isMatch = false;
                    for (MusicBean deleteBean : deleteBeanList) {
                        // Example: a cached track whose data is ABC.mp3 is dropped when Deleted
                        // holds abc.mp3.
                        if (bean.getData().equalsIgnoreCase(deleteBean.getData())) {
                            isMatch = true;
                            break;
                        }
                    }
                    if (!isMatch) {
                        data.getMusicList().add(bean);
                    }
                }
            } else {
                // With no deletions recorded, every Music row is returned unchanged.
                beans.getData().getMusicList().addAll(beanList);
            }
            return new Cache<T>((T) beans, false);
        }

        return null;
    }

    @Override
    public void addCacheData(Setting action, Params params, Object responseCache) {
        MusicBeans beans = (MusicBeans) responseCache;
        if (LScreenDB.getDB() == null) {
            return;
        }
        // Only the Music rows are cleared, so the Deleted rows survive each refresh and keep
        // filtering later reads.
        LScreenDB.getDB().deleteAll(new Extra(null, "Music"), MusicBean.class);
        LScreenDB.getDB().insert(new Extra(null, "Music"), beans.getData().getMusicList());
    }

    public static void deleteMusic(final MusicBean bean) {
        if (LScreenDB.getDB() == null) {
            return;
        }

        // The database work runs off the calling thread, and the method returns before it
        // finishes.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The Deleted copy is what findCacheData filters against; the next line removes
                // the track's own row from the Music set by its id.
                LScreenDB.getDB().insert(new Extra(null, "Deleted"), new MusicBean[]{bean});
                LScreenDB.getDB().deleteById(new Extra(null, "Music"), MusicBean.class, bean.getId());
                return null;
            }
        }.execute();
    }

}
