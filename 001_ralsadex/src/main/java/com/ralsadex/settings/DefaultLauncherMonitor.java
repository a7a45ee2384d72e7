package com.ralsadex.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks once a second, while started, whether this app is the default home app and tells the
 * listener when that changes. Android sends no broadcast for it.
 */
public class DefaultLauncherMonitor {

    private static final long CHECK_INTERVAL_MS = 1000;

    public interface Listener {
        void onMonitorReleased();

        void onDefaultLauncherChanged();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean isDefault;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            boolean now = SettingsUtils.isDefaultLauncher(context);
            if (now != isDefault) {
                isDefault = now;
                if (listener != null) {
                    listener.onDefaultLauncherChanged();
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public DefaultLauncherMonitor(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        isDefault = SettingsUtils.isDefaultLauncher(context);
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_INTERVAL_MS);
    }

    public void stop() {
        handler.removeCallbacks(check);
        if (listener != null) {
            listener.onMonitorReleased();
        }
    }
}
