/*
 * Stores and reads the search engine URL under one key in the object preference file
 * LauncherLscreen. saveUrl writes searchBean.data.url, and getShareUrl reads it back.
 */
package com.ralsadex.mie.launcher.lscreen.support.cache;

import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;

public class SearchCacheUtility {

    public static String getShareUrl() {
        // The context comes from LScreenManager's instance, which this method uses without
        // checking for null.
        ObjectSharedPreference osp = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreen");
        return osp.get("share_key_search_engine_url", String.class);
    }

    public static void saveUrl(SearchBean searchBean) {
        // A null bean or a missing LScreenManager instance leaves the stored URL unchanged.
        if (searchBean == null) {
            return;
        }

        if (LScreenManager.getInstance() == null) {
            return;
        }

        ObjectSharedPreference osp = new ObjectSharedPreference(LScreenManager.getInstance().getContext(),
                "LauncherLscreen");
        osp.save("share_key_search_engine_url", searchBean.data.url);
    }

}
