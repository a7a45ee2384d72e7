/*
 * Runs different setup depending on which process of the app is starting. The main process gets an
 * icon configuration whose theme listener forwards refresh and clear-cache events to the current
 * LauncherActivity. It also gets analytics, feedback, package and SD-card receivers, settings
 * initialisation that records the upgrade once ready, and, on the "google" channel only, Facebook
 * event logging. The theme store process only sets up the environment and analytics, and any other
 * process only runs the base onCreate. The static instance is set only in the main process, so
 * getInstance returns null elsewhere.
 */
package com.ralsadex.launcherpro;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.ralsadex.hawk.ts.sdk.IconConfig;
import com.ralsadex.hawk.ts.sdk.IconManager;
import com.ralsadex.hawk.ts.sdk.ThemeListener;
import com.ralsadex.launcherpro.common.receivers.AppMonitor;
import com.ralsadex.launcherpro.common.utils.UpgradeUtils;
import com.ralsadex.launcherpro.wallpaper.WallpaperManager2;
import com.ralsadex.mailfeedback.MailFeedbackHelper;
import com.ralsadex.settings.ChannelUtils;
import com.ralsadex.settings.ReadyCallback;
import com.ralsadex.settings.SettingsInitializer;
import com.ralsadex.settings.network.NetworkHelper;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.AnalyticsReporter;

public class LauncherApplication extends Application {
    private AppMonitor appMonitor;
    private LauncherActivity launcherActivity;
    /**
     * Assigned only in initMainProcess.
     */
    private static LauncherApplication instance = null;

    public static LauncherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String packageName = getPackageName();
        String processName = getCurrentProcessName(this);

        // If the process name is not found it is null, neither comparison matches, and no
        // initialisation runs.
        if (packageName.equals(processName)) {
            initMainProcess();
        } else if ((packageName + ":" + "theme_store").equals(processName)) {
            initThemeStoreEnv();
        }
    }

    private void initThemeStoreEnv() {
        TWEnvHelp.initEnv(this);
        AnalyticsReporter.setup(this, false, true, true);
    }

    private void initMainProcess() {
        // The callbacks read launcherActivity when they fire, so they reach whichever activity was
        // last set and do nothing while it is null.
        IconConfig iconConfig = IconManager.createIconConfig(this, new ThemeListener() {

            @Override
            public void onThemeSwitched() {
            }

            @Override
            public void onRefreshAll() {
                if (launcherActivity != null) {
                    launcherActivity.refreshAll();
                }

            }

            @Override
            public void onClearCache() {
                if (launcherActivity != null) {
                    launcherActivity.clearCache();
                }
            }
        });
        AnalyticsReporter.init(this, true, true);
        WallpaperManager2.setIconConfig(iconConfig);
        instance = this;
        new MailFeedbackHelper().init(this);

        initReceivers();
        // The upgrade is recorded only after settings report they are ready, not during onCreate.
        SettingsInitializer.init(this, new ReadyCallback() {

            @Override
            public void onReady() {
                UpgradeUtils.recordUpgrade(LauncherApplication.this, AppConfig.FULL_VERSION, 1);
            }
        });

        if (ChannelUtils.getChannel().equals("google")) {
            final String android_id = Settings.System.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(android_id)) {
            }

            String imei = NetworkHelper.getInstance(this).getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
            }

            FacebookSdk.sdkInitialize(this.getApplicationContext());
            AppEventsLogger.activateApp(this);
        }

    }

    private void initReceivers() {
        registerPackageReceivers();
    }

    /**
     * One AppMonitor is registered with two filters. Package broadcasts carry package: data URIs
     * and need the data scheme, while the external-applications broadcasts carry no data and would
     * not match a filter that has a scheme.
     */
    private void registerPackageReceivers() {
        appMonitor = new AppMonitor();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addDataScheme("package");
        registerReceiver(appMonitor, intentFilter);

        IntentFilter sdCardFilter = new IntentFilter();
        sdCardFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdCardFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        registerReceiver(appMonitor, sdCardFilter);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public LauncherActivity getLauncherActivity() {
        return launcherActivity;
    }

    public void setLauncherActivity(LauncherActivity launcherActivity) {
        this.launcherActivity = launcherActivity;
    }

    /**
     * Finds this process by matching its pid in the running process list; returns null when no
     * entry matches.
     */
    static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;

        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }

        return processName;
    }
}
