package com.ralsadex.launcherpro.appstate;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether an app started from the launcher is in front (active) or the launcher is; the launcher
 * activity registers with init.
 */
public class AppStateManager {

	private static AppStateManager instance;

	private final List<Activity> listeners = new ArrayList<>();

	private boolean active;

	public static synchronized AppStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppStateManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		if (!listeners.contains(activity)) {
			listeners.add(activity);
		}
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void removeListener(Activity activity) {
		listeners.remove(activity);
	}

	public void release() {
		listeners.clear();
		active = false;
	}
}
