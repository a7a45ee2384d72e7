package com.ralsadex.launcherpro.common.importer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The launcher's two queues: the main thread, and one background thread for loading work.
 * post and postDelayedBackground go to the background thread; postDelayed and the *MainThread
 * forms to the main thread.
 */
public class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Handler backgroundHandler;

    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("launcher-worker");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public static Looper getLooper() {
        return getBackgroundHandler().getLooper();
    }

    public static void post(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

    public static void postDelayedBackground(Runnable runnable, long delayMillis) {
        getBackgroundHandler().postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayedOnMainThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
        getBackgroundHandler().removeCallbacks(runnable);
    }

    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("not on the main thread");
        }
    }
}
