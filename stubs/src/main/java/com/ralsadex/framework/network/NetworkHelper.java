// Stand-in for the maker's framework library class com.ralsadex.framework.network.NetworkHelper (network sensor: follows connectivity changes for HttpClient).
package com.ralsadex.framework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    private static NetworkHelper sHelper;

    private BroadcastReceiver mReceiver;
    private volatile boolean mConnected = true;

    public static synchronized NetworkHelper sharedHelper() {
        if (sHelper == null) {
            sHelper = new NetworkHelper();
        }
        return sHelper;
    }

    public synchronized void registerNetworkSensor(Context context) {
        if (mReceiver != null) {
            return;
        }
        updateState(context);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateState(context);
            }
        };
        context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void unregisterNetworkSensor(Context context) {
        if (mReceiver == null) {
            return;
        }
        BroadcastReceiver receiver = mReceiver;
        mReceiver = null;
        mConnected = true;
        context.unregisterReceiver(receiver);
    }

    /**
     * False only while a registered sensor saw no connected network.
     */
    public boolean isNetworkAvailable() {
        return mConnected;
    }

    private void updateState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        mConnected = info != null && info.isConnected();
    }
}
