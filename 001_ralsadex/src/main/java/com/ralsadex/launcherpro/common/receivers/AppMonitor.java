package com.ralsadex.launcherpro.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.launcherpro.common.importer.AppChecker;
import com.ralsadex.launcherpro.common.importer.AppImporter;

/**
 * Package added, removed or changed, and apps on external storage coming or going: the cached apps
 * are read again and the dialer and messaging apps looked up again.
 */
public class AppMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppImporter.getInstance().clear();
        AppChecker.getInstance(context).checkApps();
    }
}
