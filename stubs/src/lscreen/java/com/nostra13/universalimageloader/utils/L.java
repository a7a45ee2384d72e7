/*
 * Stand-in for the log helper L of the left-screen plug-in's patched Universal Image Loader (the maker's build of the
 * library, served nowhere), written from its callers. It shadows the served 1.9.3 L in LScreen.apk: the plug-in turns
 * the logs and their debug lines on or off at once (setLogSwitch), the library's configuration sets the debug lines
 * (writeDebugLogs), and the library's classes log through d, i, w and e, under ImageLoader.TAG.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

public class L {

	private static volatile boolean sLogsOn = true;
	private static volatile boolean sDebugLogsOn = false;

	public static void setLogSwitch(boolean logsOn, boolean debugLogsOn) {
		sLogsOn = logsOn;
		sDebugLogsOn = debugLogsOn;
	}

	public static void writeDebugLogs(boolean debugLogsOn) {
		sDebugLogsOn = debugLogsOn;
	}

	public static void d(String format, Object... values) {
		if (sDebugLogsOn) {
			print(Log.DEBUG, format, values);
		}
	}

	public static void i(String format, Object... values) {
		print(Log.INFO, format, values);
	}

	public static void w(String format, Object... values) {
		print(Log.WARN, format, values);
	}

	public static void e(String format, Object... values) {
		print(Log.ERROR, format, values);
	}

	public static void e(Throwable error) {
		print(Log.ERROR, Log.getStackTraceString(error));
	}

	/** The format's placeholders filled in with the values as by String.format. */
	private static void print(int priority, String format, Object... values) {
		if (sLogsOn) {
			Log.println(priority, ImageLoader.TAG, values.length == 0 ? String.valueOf(format)
					: String.format(format, values));
		}
	}
}
