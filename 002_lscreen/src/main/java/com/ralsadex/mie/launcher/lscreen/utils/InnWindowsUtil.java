/*
 * Adds or removes one set of system UI visibility flags on a view, for full-screen layout with
 * hidden navigation, while keeping every other flag the view already has.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.os.Build;
import android.view.View;

public class InnWindowsUtil {


	public static void addWindowState(View contentView){
		int currentuiState = contentView.getSystemUiVisibility();
		// ORing into the current value preserves unrelated visibility bits already set on the
		// view.
		currentuiState=currentuiState|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if(Build.VERSION.SDK_INT >= 19){
			// On API 19 and above one extra flag bit is added. removeWindowState clears the same
			// bit under the same check, so the two methods stay symmetric.
			currentuiState |= 0x00001000;
		}
		contentView.setSystemUiVisibility(currentuiState);
	}


	public static void removeWindowState(View contentView){
		int currentuiState = contentView.getSystemUiVisibility();
		// AND with the complement clears exactly the bits set in addWindowState and leaves the
		// rest untouched.
		currentuiState=currentuiState&~(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if(Build.VERSION.SDK_INT >= 19){
			currentuiState &= ~0x00001000;
		}
		contentView.setSystemUiVisibility(currentuiState);
	}

}
