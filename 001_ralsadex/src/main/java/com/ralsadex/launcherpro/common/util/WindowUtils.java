package com.ralsadex.launcherpro.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

	/** Layout mode 2: behind a translucent status bar. */
	public static final int LAYOUT_TRANSLUCENT_STATUS = 2;

	/** Navigation mode 0: translucent navigation bar. */
	public static final int NAVIGATION_TRANSLUCENT = 0;

	public static void setLayoutMode(LauncherHelper helper, int mode) {
		Window window = helper.getWindow();
		View decor = window.getDecorView();
		if (mode == LAYOUT_TRANSLUCENT_STATUS) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			decor.setSystemUiVisibility(decor.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void setNavigationMode(LauncherHelper helper, int mode) {
		if (mode == NAVIGATION_TRANSLUCENT) {
			helper.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} else {
			helper.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Height of the on-screen navigation bar, or 0 when the device shows none.
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int showId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (showId == 0 || !res.getBoolean(showId)) {
			return 0;
		}
		int heightId = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return heightId == 0 ? 0 : res.getDimensionPixelSize(heightId);
	}
}
