package com.ralsadex.mie.launcher.lscreen.support.network.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: its type, its path (value) and extras such as the cache and http utilities to use.
 */
public class Setting extends SettingBean {

	private static final long serialVersionUID = 2401457735569580133L;

	private Map<String, SettingExtra> extras = new HashMap<String, SettingExtra>();

	public Map<String, SettingExtra> getExtras() {
		return extras;
	}
}
