/*
 * Posts a runnable to the view after a fixed 16 ms, about one frame at 60 fps.
 */
package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.view.View;

public class Compat {

	private static final int SIXTY_FPS_INTERVAL = 16;

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
	}

}
