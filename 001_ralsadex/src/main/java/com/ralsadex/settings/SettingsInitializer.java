package com.ralsadex.settings;

import android.content.Context;

import com.ralsadex.mie.launcher.basehttp.NetworkHelper;
import com.ralsadex.serviceconfiguration.ServiceConfiguration;
import com.ralsadex.update.CycleUpdateHelper;

public class SettingsInitializer {

    private static boolean initialized = false;
    private static Context appContext;
    private static SettingsReadyListener readyListener;

    /**
     * appContext keeps the application context of the context passed in. If
     * store.init throws, the later helpers and the delegate are skipped and getSettings keeps
     * throwing. Exceptions from the helpers are not caught.
     */
    public static void init(Context context, SettingsReadyListener listener) {
        readyListener = listener;
        SettingsStore store = new PreferenceSettingsStore();
        try {
            appContext = context.getApplicationContext();
            context = context.getApplicationContext();
            store.init(context);
            NetworkHelper.getInstance().init(context);
            LatestVersionStore.init(context);
            ServiceConfiguration.getInstance().init(context);
            CycleUpdateHelper.getInstance().init(context);
        } catch (SettingsReadException e) {
            e.printStackTrace();
            return;
        }
        SettingsManager.getInstance().setDelegate(store);
        initialized = true;
        notifyReady();
    }

    public static void notifyReady() {
        // Requires init to have run with a non-null listener.
        readyListener.onReady();
    }

    public static SettingsStore getSettings() throws SettingsWriteException {
        // Throws until init has finished without a read error.
        if (!initialized) {
            throw new SettingsWriteException();
        }
        return SettingsManager.getInstance();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void release() {
        if (appContext != null) {
            NetworkHelper.getInstance().release(appContext);
        }
        CycleUpdateHelper.getInstance().onDestory();
    }

    public static final String NEW_VERSION_KEY = "com_ralsadex_launcherpro_new_version";
}
