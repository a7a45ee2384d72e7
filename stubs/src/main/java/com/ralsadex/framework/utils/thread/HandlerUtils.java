// Stand-in for the maker's framework library class com.ralsadex.framework.utils.thread.HandlerUtils (main-thread and "NUI" background-thread task runners).
package com.ralsadex.framework.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerUtils {

    private static HandlerThread sNuiThread;
    private static Handler sNuiHandler;

    public static synchronized void runNuiTask(Runnable task) {
        if (sNuiHandler == null) {
            sNuiThread = new HandlerThread("NUI");
            sNuiThread.start();
            sNuiHandler = new Handler(sNuiThread.getLooper());
        }
        sNuiHandler.post(task);
    }

    public static void runUITask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Stops the NUI thread once its queued tasks are done; the next runNuiTask starts a new one.
     */
    public static synchronized void destory() {
        if (sNuiThread != null) {
            sNuiThread.quitSafely();
            sNuiThread = null;
            sNuiHandler = null;
        }
    }
}
