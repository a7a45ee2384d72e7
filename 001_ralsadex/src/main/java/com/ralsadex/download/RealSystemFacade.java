/*
 * Answers the download code's questions about the device through Android services: free space
 * under a path, the active network, and whether writing to external storage is allowed. Each
 * method queries the stored context at call time and keeps no other state.
 */
package com.ralsadex.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

class RealSystemFacade implements SystemFacade {
    private Context context;

    RealSystemFacade(Context context) {
        this.context = context;
    }

    /**
     * Checks the permission for this process's own pid and uid. The result is
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();

        return context.checkPermission(permission, pid, uid);
    }

    /**
     * An unknown package or a missing ApplicationInfo counts as not a system package; otherwise
     * the FLAG_SYSTEM bit decides.
     */
    private boolean isSystemPackage(String pkgName) {
        PackageInfo pkgInfo;
        PackageManager pm = context.getPackageManager();
        try {
            pkgInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        ApplicationInfo applicationInfo = pkgInfo.applicationInfo;
        if (applicationInfo == null) {
            return false;
        }
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public long getAvailableBytes(String fileStorageDirectory) {
        // -1 means unknown. It is returned for an empty path and whenever the file or StatFs
        // access throws.
        long totalBytes = -1;

        if (TextUtils.isEmpty(fileStorageDirectory)) {
            return totalBytes;
        }

        try {
            File file = new File(fileStorageDirectory);
            // A path that names a file, even one not yet created, is measured at its parent
            // directory.
            if (!file.isDirectory()) {
                file = file.getParentFile();
            }
            StatFs stat = new StatFs(file.getAbsolutePath());
            // The long getters exist from API 18. Below that, the int block count is cast to long
            // before multiplying, so the product does not overflow int on large volumes.
            if (Build.VERSION.SDK_INT >= 18) {
                totalBytes = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                totalBytes = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            }
        } catch (Exception e) {
            Log.d("RealSystemFacade", "Fail to access external storage:" + e);
        }

        return totalBytes;
    }

    @Override
    public boolean hasWriteExternalPermission() {
        return checkPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    @Override
    public NetworkInfo getActiveNetworkInfo() {
        // "connectivity" is the ConnectivityManager service name. A null result here, like having
        // no active network, reaches DownloadInfo.checkConnectivity as NO_CONNECTION.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (connectivityManager == null) {
            Log.w("RealSystemFacade", "couldn't get connectivity manager");
        } else {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return networkInfo;
    }

    @Override
    public boolean hasPermissionsGranted() {
        // Below API 23 this is always true; from 23 on, a system package or a granted write permission decides.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        else
            return isSystemPackage(context.getPackageName()) || hasWriteExternalPermission();
    }
}
