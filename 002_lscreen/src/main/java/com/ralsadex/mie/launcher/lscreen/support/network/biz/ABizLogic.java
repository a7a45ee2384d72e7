package com.ralsadex.mie.launcher.lscreen.support.network.biz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.support.network.cache.ICacheUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.SettingExtra;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.BasicParamsUtils;
import com.ralsadex.mie.launcher.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.squareup.okhttp.OkHttpClient;

/**
 * Runs one request of a Setting: its cache utility (extra CACHE_UTILITY, a class name) answers
 * first unless the cache mode is disable, otherwise its http utility (extra HTTP_UTILITY, a class
 * name, LScreenHttpUtility when none) asks the server and the result is stored in that cache.
 */
public abstract class ABizLogic {

	public static final String CACHE_UTILITY = "cache_utility";

	public static final String HTTP_UTILITY = "http_utility";

	static final String DEFAULT_HTTP_UTILITY = "com.ralsadex.mie.launcher.lscreen.support.biz.LScreenHttpUtility";

	/**
	 * auto and cachePriority answer from a cache hit; disable always asks the server.
	 */
	public enum CacheMode {
		auto, cachePriority, disable
	}

	/**
	 * Who a request is made for (a card view).
	 */
	public interface HttpOwner {
	}

	private static final OkHttpClient sClient = new OkHttpClient();

	private CacheMode mCacheMode;

	private HttpOwner mOwner;

	public ABizLogic() {
		this(CacheMode.disable, null);
	}

	public ABizLogic(CacheMode cacheMode, HttpOwner owner) {
		mCacheMode = cacheMode == null ? CacheMode.disable : cacheMode;
		mOwner = owner;
	}

	protected abstract HttpConfig configHttpConfig();

	/**
	 * The default http utility, made with the shared OkHttpClient and the application context.
	 */
	protected IHttpUtility configHttpUtility() throws TaskException {
		try {
			return (IHttpUtility) Class.forName(DEFAULT_HTTP_UTILITY).getConstructor(OkHttpClient.class, Context.class)
					.newInstance(sClient, AppConfigure.getAppContext());
		} catch (Throwable e) {
			Logger.printExc(ABizLogic.class, e);
			throw new TaskException(String.valueOf(-1));
		}
	}

	protected Setting getAction(String type, String value, String description) {
		Setting setting = new Setting();
		setting.setType(type);
		setting.setValue(value);
		setting.setDescription(description);
		return setting;
	}

	protected static SettingExtra newExtra(String type, String value) {
		SettingExtra extra = new SettingExtra();
		extra.setType(type);
		extra.setValue(value);
		return extra;
	}

	public <T> T doGet(Setting action, Params params, Class<T> responseCls) throws TaskException {
		ICacheUtility cacheUtility = getCacheUtility(action);
		T result = findCacheData(cacheUtility, action, params, responseCls);
		if (result != null) {
			return result;
		}
		result = getHttpUtility(action).doGet(configHttpConfig(), action, params, responseCls);
		putToCache(cacheUtility, action, params, result);
		return result;
	}

	public <T> T doPost(Setting action, Params params, Class<T> responseCls, Object requestObj) throws TaskException {
		ICacheUtility cacheUtility = getCacheUtility(action);
		T result = findCacheData(cacheUtility, action, params, responseCls);
		if (result != null) {
			return result;
		}
		result = getHttpUtility(action).doPost(configHttpConfig(), action, params, responseCls, requestObj);
		putToCache(cacheUtility, action, params, result);
		return result;
	}

	/**
	 * Adds the device's basic parameters (the keys of BasicParamsUtils; no device ids), replaced by
	 * the debug file's values in debug builds.
	 */
	protected Params configBasicParams(Params params) {
		Context context = AppConfigure.getAppContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		params.addParameter("model", Build.MODEL);
		params.addParameter("language", context.getResources().getConfiguration().locale.toString());
		params.addParameter("version_name", InnAndroidUtil.getVersionName(context));
		params.addParameter("version_code", String.valueOf(getVersionCode(context)));
		params.addParameter("screen_size", metrics.heightPixels + "#" + metrics.widthPixels);
		params.addParameter("network", getNetworkName(context));
		params.addParameter("os_version_code", String.valueOf(Build.VERSION.SDK_INT));
		params.addParameter("os_version", Build.VERSION.RELEASE);
		params.addParameter("expect_server_compress", Integer.toString(0));
		BasicParamsUtils.cloneBasicParams(params.getVaules());
		return params;
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String getNetworkName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		String name = info == null ? null : info.getTypeName();
		return name == null ? "" : name;
	}

	private <T> T findCacheData(ICacheUtility cacheUtility, Setting action, Params params, Class<T> responseCls) {
		if (cacheUtility == null || mCacheMode == CacheMode.disable) {
			return null;
		}
		ICacheUtility.Cache<T> cache = cacheUtility.findCacheData(action, params, responseCls);
		if (cache == null || (cache.isExpired() && mCacheMode != CacheMode.cachePriority)) {
			return null;
		}
		Logger.d("ABizlogic", "%s from cache", action.getValue());
		return cache.getT();
	}

	private void putToCache(ICacheUtility cacheUtility, Setting action, Params params, Object result) {
		if (cacheUtility == null || result == null) {
			return;
		}
		try {
			cacheUtility.addCacheData(action, params, result);
		} catch (Throwable e) {
			Logger.printExc(ABizLogic.class, e);
		}
	}

	private ICacheUtility getCacheUtility(Setting action) {
		return (ICacheUtility) newUtility(action, CACHE_UTILITY);
	}

	private IHttpUtility getHttpUtility(Setting action) throws TaskException {
		IHttpUtility httpUtility = (IHttpUtility) newUtility(action, HTTP_UTILITY);
		return httpUtility != null ? httpUtility : configHttpUtility();
	}

	private static Object newUtility(Setting action, String key) {
		SettingExtra extra = action.getExtras().get(key);
		if (extra == null || TextUtils.isEmpty(extra.getValue())) {
			return null;
		}
		try {
			return Class.forName(extra.getValue()).newInstance();
		} catch (Throwable e) {
			Logger.printExc(ABizLogic.class, e);
			return null;
		}
	}
}
