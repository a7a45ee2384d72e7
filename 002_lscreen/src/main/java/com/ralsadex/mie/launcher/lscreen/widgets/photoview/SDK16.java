/*
 * Provides a Jelly Bean-targeted postOnAnimation that leaves the runnable unscheduled.
 */
package com.ralsadex.mie.launcher.lscreen.widgets.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		// Intentionally does nothing.
	}
}
