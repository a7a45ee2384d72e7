package com.ralsadex.launcherpro.iconmenu;

/**
 * The menu an icon shows; loaded once in the background after the startup permissions.
 */
public class IconMenuManager {

	private static final IconMenuManager instance = new IconMenuManager();

	private volatile boolean loaded;

	public static IconMenuManager getInstance() {
		return instance;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void load() {
		loaded = true;
	}

	public void release() {
		loaded = false;
	}
}
