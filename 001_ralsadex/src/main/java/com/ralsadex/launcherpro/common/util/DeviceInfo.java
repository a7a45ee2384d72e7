package com.ralsadex.launcherpro.common.util;

import android.os.Build;

public class DeviceInfo {

	/** Devices before runtime permissions (Android 6). */
	public static final boolean isLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
}
