package com.ralsadex.launcherpro.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralsadex.launcherpro.LauncherActivity;
import com.ralsadex.launcherpro.LauncherApplication;
import com.ralsadex.launcherpro.common.dispatch.ModuleMap;
import com.ralsadex.launcherpro.common.importer.AppChecker;
import com.ralsadex.launcherpro.common.importer.AppImporter;
import com.ralsadex.launcherpro.common.util.AppUtils;
import com.ralsadex.launcherpro.workspace.view.Workspace;
import com.ralsadex.settings.SettingValues;
import com.ralsadex.settings.SettingsInitializer;
import com.ralsadex.settings.SettingsReadException;
import com.ralsadex.settings.SettingsStore;
import com.ralsadex.settings.SettingsWriteException;

/**
 * Package added, removed or changed, and apps on external storage coming or going: the cached apps
 * are read again, the dialer and messaging apps looked up again and the launcher's views reloaded.
 * A package newly added puts its launcher activities on the screens while the setting
 * key_auto_shortcut is on.
 */
public class AppMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppImporter.getInstance().clear();
        AppChecker.getInstance(context).checkApps();
        LauncherActivity launcherActivity = LauncherApplication.getInstance().getLauncherActivity();
        if (launcherActivity != null) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && isAutoShortcut()) {
                Workspace workspace = (Workspace) ModuleMap.getInstance().getModule(1);
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(intent.getData().getSchemeSpecificPart());
                for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(main, 0)) {
                    workspace.addApp(AppUtils.toAppInfo(context, resolveInfo));
                }
            }
            launcherActivity.refreshAll();
        }
    }

    /**
     * Defaults to true when the setting cannot be read.
     */
    private boolean isAutoShortcut() {
        boolean auto = true;
        try {
            auto = SettingValues.toBoolean(SettingsInitializer.getSettings().getString(SettingsStore.KEY_AUTO_SHORTCUT));
        } catch (SettingsReadException e) {
            e.printStackTrace();
        } catch (SettingsWriteException e) {
            e.printStackTrace();
        }
        return auto;
    }
}
