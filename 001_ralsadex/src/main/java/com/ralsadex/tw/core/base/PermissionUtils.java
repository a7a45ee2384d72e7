package com.ralsadex.tw.core.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    /**
     * Whether the store may read shared storage: from Android 13 on that permission is never
     * granted (downloads go to the app's own folder), so it passes there.
     */
    public static boolean checkExternalStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= 33 || context.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
