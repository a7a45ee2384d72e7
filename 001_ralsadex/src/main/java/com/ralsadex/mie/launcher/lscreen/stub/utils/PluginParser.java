package com.ralsadex.mie.launcher.lscreen.stub.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginInfo;

import java.io.File;

public class PluginParser {

    /**
     * Reads package, version, theme and signatures of the apk at apkPath; null when it is missing
     * or not an apk. An apk whose signatures can't be read is parsed again without them, so it
     * gets no signatures.
     */
    public static PluginInfo parse(Context context, String apkPath, int flags) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageArchiveInfo(apkPath, flags);
            if (packageInfo == null && (flags & PackageManager.GET_SIGNATURES) != 0) {
                packageInfo = pm.getPackageArchiveInfo(apkPath, flags & ~PackageManager.GET_SIGNATURES);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }
        PluginInfo info = new PluginInfo();
        info.installPath = apkPath;
        info.packageName = packageInfo.packageName;
        info.version = packageInfo.versionCode;
        info.versionName = packageInfo.versionName;
        info.signatures = packageInfo.signatures;
        info.packageInfo = packageInfo;
        if (packageInfo.applicationInfo != null) {
            info.theme = packageInfo.applicationInfo.theme;
        }
        return info;
    }
}
