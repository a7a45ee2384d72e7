package com.ralsadex.launcherpro.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.LauncherApplication;
import com.ralsadex.launcherpro.common.importer.AppChecker;
import com.ralsadex.launcherpro.common.importer.AppImporter;

/**
 * Package added, removed or changed, and apps on external storage coming or going: the cached apps
 * are read again, the dialer and messaging apps looked up again and the launcher's views reloaded.
 */
public class AppMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppImporter.getInstance().clear();
        AppChecker.getInstance(context).checkApps();
        LauncherActivity launcherActivity = LauncherApplication.getInstance().getLauncherActivity();
        if (launcherActivity != null) {
            launcherActivity.refreshAll();
        }
    }
}
