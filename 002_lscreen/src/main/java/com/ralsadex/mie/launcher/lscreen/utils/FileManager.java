/*
 * Caches three app-specific external directories (downloads, alarms and pictures) in static fields
 * for other code to use. A null activity leaves the fields unchanged, so they stay null if init
 * never succeeded. getExternalFilesDir itself may return null when external storage is
 * unavailable.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class FileManager {
	public static File APPS;
	public static File LOG;
	public static File WALLPAPER;
	
	public static void  init(Activity activity){
		if(activity!=null){
			APPS=activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			LOG=activity.getExternalFilesDir(Environment.DIRECTORY_ALARMS);
			WALLPAPER=activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
	}

}
