package com.ralsadex.launcherpro.common.util;

import android.app.Activity;
import android.view.Window;

/**
 * The launcher's activity window, for the window settings in WindowUtils.
 */
public class LauncherHelper {

	private final Activity activity;

	public LauncherHelper(Activity activity) {
		this.activity = activity;
	}

	public Window getWindow() {
		return activity.getWindow();
	}
}
