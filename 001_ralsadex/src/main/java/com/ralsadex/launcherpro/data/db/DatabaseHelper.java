package com.ralsadex.launcherpro.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.launcherpro.common.importer.FavoritesDbImporter;
import com.ralsadex.launcherpro.db.table.AppDrawerItemTable;
import com.ralsadex.launcherpro.db.table.AppTable;
import com.ralsadex.launcherpro.db.table.AppUseRecordTable;
import com.ralsadex.launcherpro.db.table.DockItemTable;
import com.ralsadex.launcherpro.db.table.FolderItemTable;
import com.ralsadex.launcherpro.db.table.FolderTable;
import com.ralsadex.launcherpro.db.table.LauncherSettingTable;
import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.db.table.ScreenTable;
import com.ralsadex.launcherpro.db.table.ShortcutTable;
import com.ralsadex.launcherpro.db.table.WidgetItemTable;
import com.ralsadex.launcherpro.db.upgrade.AppTableUpgrade;
import com.ralsadex.launcherpro.db.upgrade.DatabaseResetUpgrade;
import com.ralsadex.launcherpro.db.upgrade.DatabaseUpgradeStep;
import com.ralsadex.launcherpro.db.upgrade.ScreenTypeUpgrade;

/**
 * launcherpro.db. Version 2 added screen.screen_type, version 3 replaced app.version_name by
 * version_code and added app_use_record.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "launcherpro.db";
    public static final int DATABASE_VERSION = 3;

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AppTable.CREATE_TABLE_SQL);
        db.execSQL(AppUseRecordTable.CREATE_TABLE_SQL);
        db.execSQL(AppDrawerItemTable.CREATE_TABLE_SQL);
        db.execSQL(DockItemTable.CREATE_TABLE_SQL);
        db.execSQL(FolderTable.CREATE_TABLE_SQL);
        db.execSQL(FolderItemTable.CREATE_TABLE_SQL);
        db.execSQL(LauncherSettingTable.CREATE_TABLE_SQL);
        db.execSQL(ScreenTable.CREATE_TABLE_SQL);
        db.execSQL(ScreenItemTable.CREATE_TABLE_SQL);
        db.execSQL(ShortcutTable.CREATE_TABLE_SQL);
        db.execSQL(WidgetItemTable.CREATE_TABLE_SQL);

        FavoritesDbImporter importer = new FavoritesDbImporter(context);
        importer.loadApps();
        importer.saveApps(db);
        importer.loadFavoritesXml();
        importer.saveAll(db);
        importer.loadCategories(db);
    }

    /**
     * Every step checks what it changes first, so all of them run on any older version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseUpgradeStep[] steps = new DatabaseUpgradeStep[] {
                new ScreenTypeUpgrade(),
                new AppTableUpgrade()
        };
        for (DatabaseUpgradeStep step : steps) {
            step.upgrade(db);
        }
    }

    /**
     * A database of a newer version than this code knows is dropped.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new DatabaseResetUpgrade(context, this).upgrade(db);
    }
}
