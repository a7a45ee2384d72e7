/*
 * Holds the search-engine URL template in a static string. The template starts as a built-in
 * default, is replaced by a cached URL the first time getInstance runs, and by a freshly fetched
 * URL when the background task succeeds. doRefresh starts that fetch at most once per week, or
 * again if the clock moved backwards. getRealUrl is static and uses whatever template is current,
 * so before getInstance or a fetch it uses the default.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.support.bean.SearchBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.cache.SearchCacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;

import java.net.URLEncoder;

/**
 * current search engine url util class
 */
public class TitleSearchViewUtil {

	private static TitleSearchViewUtil mInstance;
	/**
	 * Starts at zero, so the first doRefresh always fetches.
	 */
	private long lastUpdateMilli;
	// one week
	private static final long UPDATE_INTERVAL = 1000l * 60 * 60 * 24 * 7;
	/**
	 * The literal "[%s]" marker is where getRealUrl inserts the encoded query.
	 */
	private static String SEARCH_ENGINE_URL = "https://us.search.yahoo.com/yhs/search?hspart=alcatel&hsimp=yhs-alcatel&p=[%s]";

	/**
	 * single search util instance
	 * 
	 * @return
	 */
	public static synchronized TitleSearchViewUtil getInstance() {
		// The cached URL is applied only when the single instance is first created.
		if (mInstance == null) {
			mInstance = new TitleSearchViewUtil();
			String url = SearchCacheUtility.getShareUrl();
			if (!TextUtils.isEmpty(url)) {
				SEARCH_ENGINE_URL = url;
				LLog.v("SEARCH_ENGINE_URL : " + SEARCH_ENGINE_URL);
			}
			LLog.v("getShareUrl : " + url);
		}
		return mInstance;
	}

	public void doRefresh() {
		// A time earlier than the last update means the clock was set back. The timestamp is
		// stored when the task starts, not when it succeeds, so a failed fetch waits a full week
		// before the next try.
		long cur = System.currentTimeMillis();
		// get right url request,when app run or get update interval
		if (cur < lastUpdateMilli || cur > lastUpdateMilli + UPDATE_INTERVAL) {
			new GetSearchUrlTask().execute();
			lastUpdateMilli = cur;
		}
	}

	/**
	 * Get the search URL in the background and cache it
	 */
	class GetSearchUrlTask extends WorkTask<Void, Void, SearchBean> {

		@Override
		public SearchBean workInBackground(Void... arg0) throws TaskException {
			return LScreenSDK.newInstance().getSearchEngineUrl();
		}

		@Override
		protected void onSuccess(SearchBean result) {
			// Only a non-empty URL replaces and is cached; a null result or an empty URL keeps the
			// current template.
			if (result != null && result.data != null && !TextUtils.isEmpty(result.data.url)) {
				SEARCH_ENGINE_URL = result.data.url;
				LLog.v("SEARCH_ENGINE_URL changed : " + result.data.url);
				SearchCacheUtility.saveUrl(result);
			}
		}

	}

	/**
	 * get right url real request string
	 * 
	 * @param str
	 * @return
	 * @throws Exception
	 */
	public static String getRealUrl(String str) throws Exception {
		// Form encoding in UTF-8 turns "a b" into "a+b"; replace then fills every "[%s]" marker in
		// the template.
		String extendStr = URLEncoder.encode(str, "utf-8");

		return SEARCH_ENGINE_URL.replace("[%s]", extendStr);
	}
}
