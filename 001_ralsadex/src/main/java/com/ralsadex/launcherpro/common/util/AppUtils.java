package com.ralsadex.launcherpro.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ralsadex.launcherpro.model.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * The activities that show in a launcher: MAIN with category LAUNCHER.
     */
    public static List<ResolveInfo> queryLauncherActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * A launchable activity as an app of type 1 with a new id.
     */
    public static AppInfo toAppInfo(Context context, ResolveInfo resolveInfo) {
        PackageManager pm = context.getPackageManager();
        ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name);
        CharSequence label = resolveInfo.loadLabel(pm);
        long installTime = 0;
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(cn.getPackageName(), 0);
            installTime = pi.firstInstallTime;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApplicationInfo ai = resolveInfo.activityInfo.applicationInfo;
        boolean system = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new AppInfo(IdGenerator.nextId(context), cn, 1,
                label == null ? cn.getPackageName() : label.toString(), installTime, system, versionCode);
    }

    public static List<AppInfo> loadAllApps(Context context) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (ResolveInfo ri : queryLauncherActivities(context)) {
            apps.add(toAppInfo(context, ri));
        }
        return apps;
    }
}
