/*
 * Declares bind, create, destroy and start callbacks with the same signatures as Android's Service
 * methods.
 */
package com.ralsadex.mie.launcher.lscreen.stub.service;

import android.content.Intent;
import android.os.IBinder;

public interface IService {
    IBinder onBind(Intent intent);
    void onCreate();
    void onDestroy();
    int onStartCommand(Intent intent, int flags, int startId);
}
