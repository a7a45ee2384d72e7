package com.ralsadex.launcherpro.model;

import android.content.ContentValues;

import com.ralsadex.launcherpro.db.table.LauncherSettingTable;

/**
 * One row of launcher_setting. The module is the category of a global param, -1 when none.
 */
public class LauncherSetting {
    private String name;
    private int type;
    private int module;
    private String value;

    public LauncherSetting(String name, int type, int value) {
        this(name, type, -1, String.valueOf(value));
    }

    public LauncherSetting(String name, int type, int module, String value) {
        this.name = name;
        this.type = type;
        this.module = module;
        this.value = value;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(LauncherSettingTable.NAME, name);
        values.put(LauncherSettingTable.TYPE, type);
        values.put(LauncherSettingTable.VALUE, value);
        values.put(LauncherSettingTable.MODULE, module);
        return values;
    }
}
