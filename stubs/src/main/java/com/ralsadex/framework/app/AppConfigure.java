// Stand-in for the maker's framework library class com.ralsadex.framework.app.AppConfigure (app context, storage paths, debug switches).
package com.ralsadex.framework.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.log.TUncaughtExceptionHandler;

import java.io.File;

public class AppConfigure {

    private static Context sAppContext;
    private static boolean sDebug;
    private static int sLogType;
    private static boolean sOOMDumpEnable;

    public static void init(Context context, boolean debug) {
        Context appContext = context.getApplicationContext();
        sAppContext = appContext != null ? appContext : context;
        setDebug(debug);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
        NLog.setDebug(debug, sLogType);
    }

    public static void setLogType(int logType) {
        sLogType = logType;
        NLog.setDebug(sDebug, logType);
    }

    public static int getVersionCode() {
        try {
            PackageInfo info = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A folder of that name under the app's external files folder, or under its internal files
     * folder when there is no external storage; created if missing.
     */
    public static String getStoragePath(String name) {
        File root = sAppContext.getExternalFilesDir(null);
        if (root == null) {
            root = sAppContext.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void setExcepterCatchEnable() {
        TUncaughtExceptionHandler.catchUncaughtException(sAppContext, getStoragePath("log"));
    }

    public static void setOOMDumpEnable() {
        sOOMDumpEnable = true;
    }

    public static boolean isOOMDumpEnable() {
        return sOOMDumpEnable;
    }
}
