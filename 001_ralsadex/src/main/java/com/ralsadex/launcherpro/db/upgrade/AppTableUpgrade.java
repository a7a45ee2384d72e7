/*
 * Migrates the app table by rebuilding it without version_name, adding a text version_code column
 * and creating app_use_record. Each step checks for or tolerates existing state, so a second run
 * makes no further change.
 */
package com.ralsadex.launcherpro.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.launcherpro.db.table.AppTable;
import com.ralsadex.launcherpro.db.table.AppUseRecordTable;

public class AppTableUpgrade extends DatabaseUpgradeStep {
    @Override
    public boolean upgrade(SQLiteDatabase db) {
        recreateTableWithColumns(db, AppTable.TABLE_NAME, "version_name", AppTable.COLUMNS);
        addColumn(db, AppTable.TABLE_NAME, AppTable.VERSION_CODE, "text", null);
        db.execSQL(AppUseRecordTable.CREATE_TABLE_SQL);
        return true;
    }
}
