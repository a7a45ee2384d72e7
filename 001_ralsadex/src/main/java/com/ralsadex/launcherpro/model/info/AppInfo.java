package com.ralsadex.launcherpro.model.info;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

import com.ralsadex.launcherpro.db.table.AppTable;

/**
 * An installed app as a row of the app table. Type 1 is a launchable activity.
 */
public class AppInfo extends ItemInfo {
    private ComponentName componentName;
    private int appType;
    private String title;
    private long installTime;
    private boolean system;
    private int versionCode;

    public AppInfo(int id, ComponentName componentName, int appType, String title, long installTime,
            boolean system, int versionCode) {
        this.id = id;
        this.componentName = componentName;
        this.appType = appType;
        this.title = title;
        this.installTime = installTime;
        this.system = system;
        this.versionCode = versionCode;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public int getAppType() {
        return appType;
    }

    public long getInstallTime() {
        return installTime;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String getKey() {
        return componentName.getPackageName();
    }

    public ContentValues toContentValues() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        ContentValues values = new ContentValues();
        values.put(AppTable.ID, id);
        values.put(AppTable.PACKAGE_NAME, componentName.getPackageName());
        values.put(AppTable.CLASS_NAME, componentName.getClassName());
        values.put(AppTable.INTENT, intent.toUri(0));
        values.put(AppTable.INSTALL_DATE_TIME, installTime);
        values.put(AppTable.LAUNCH_COUNT, 0);
        values.put(AppTable.IS_HIDE, 0);
        values.put(AppTable.IS_SYSTEM, system ? 1 : 0);
        values.put(AppTable.STATE, 0);
        values.put(AppTable.TITLE, title);
        values.put(AppTable.IS_NEW_INSTALL, 0);
        values.put(AppTable.VERSION_CODE, String.valueOf(versionCode));
        return values;
    }
}
