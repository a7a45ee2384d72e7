package com.ralsadex.tw.core.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * Reading the store's files needs READ_EXTERNAL_STORAGE up to API 32; from API 33 the permission
     * is never granted and the app's own files need none.
     */
    public static boolean checkExternalStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= 33 || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
