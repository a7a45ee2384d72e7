package com.ralsadex.launcherpro.common.importer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds the installed dialer and messaging apps (by activity class name) and reads the counts their
 * icons show: missed calls and unread messages.
 */
public class AppChecker {

    private static AppChecker instance;

    private static final Set<String> dialApps = new HashSet<>();

    private static final Set<String> smsApps = new HashSet<>();

    private final Context context;

    private int missedCalls;

    private int unreadSms;

    private AppChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppChecker getInstance(Context context) {
        if (instance == null) {
            instance = new AppChecker(context);
        }
        return instance;
    }

    public static boolean isDialApp(String className) {
        return dialApps.contains(className);
    }

    public static boolean isSmsApp(String className) {
        return smsApps.contains(className);
    }

    /**
     * The launchable activities of the packages that handle dialing and sending messages.
     */
    public void checkApps() {
        PackageManager pm = context.getPackageManager();
        Set<String> dialPackages = packagesFor(pm, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
        Set<String> smsPackages = packagesFor(pm, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        dialApps.clear();
        smsApps.clear();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (dialPackages.contains(info.activityInfo.packageName)) {
                dialApps.add(info.activityInfo.name);
            }
            if (smsPackages.contains(info.activityInfo.packageName)) {
                smsApps.add(info.activityInfo.name);
            }
        }
    }

    private Set<String> packagesFor(PackageManager pm, Intent intent) {
        Set<String> packages = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    public void readSmsAndCall() {
        missedCalls = count(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
        unreadSms = count(Uri.parse("content://sms/inbox"), "read=?", new String[] {"0"});
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void release() {
        synchronized (AppChecker.class) {
            instance = null;
        }
    }
}
