package com.ralsadex.mie.launcher.lscreen.support.network.cache;

import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;

/**
 * Stores a request's result and finds it again for the same request.
 */
public interface ICacheUtility {

	<T> Cache<T> findCacheData(Setting action, Params params, Class<T> responseCls);

	void addCacheData(Setting action, Params params, Object responseObj);

	public static class Cache<T> {

		private T t;

		private boolean expired;

		public Cache(T t, boolean expired) {
			this.t = t;
			this.expired = expired;
		}

		public T getT() {
			return t;
		}

		public boolean isExpired() {
			return expired;
		}
	}
}
