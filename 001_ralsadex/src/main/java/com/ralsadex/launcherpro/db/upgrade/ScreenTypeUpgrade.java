/*
 * Adds an integer screen_type column to the screen table when it is missing and sets it to 0,
 * which equals ScreenTable.SCREEN_TYPE_NORMAL, on every existing row.
 */
package com.ralsadex.launcherpro.db.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.launcherpro.db.table.ScreenTable;

public class ScreenTypeUpgrade extends DatabaseUpgradeStep {
    @Override
    public boolean upgrade(SQLiteDatabase db) {
        addColumn(db, ScreenTable.TABLE_NAME, ScreenTable.SCREEN_TYPE, "integer", "0");
        return true;
    }
}
