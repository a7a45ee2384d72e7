package com.ralsadex.launcherpro.wallpaper;

import com.ralsadex.hawk.ts.sdk.IconConfig;

/**
 * Keeps the icon configuration of the current theme for the launcher's icons.
 */
public class WallpaperManager2 {

	private static IconConfig iconConfig;

	public static void setIconConfig(IconConfig config) {
		iconConfig = config;
	}

	public static IconConfig getIconConfig() {
		return iconConfig;
	}
}
