package com.ralsadex.mie.launcher.lscreen.support.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they were added.
 */
public class Params {

	private LinkedHashMap<String, String> mParameterMap = new LinkedHashMap<String, String>();

	public Params() {
	}

	public void addParameter(String key, String value) {
		mParameterMap.put(key, value);
	}

	public String getParameter(String key) {
		return mParameterMap.get(key);
	}

	public Map<String, String> getVaules() {
		return mParameterMap;
	}

	public int size() {
		return mParameterMap.size();
	}
}
