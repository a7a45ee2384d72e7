/*
 * Base for database migration steps. Each subclass implements upgrade against an open database and
 * can use two helpers, one that adds a column and one that rebuilds a table from a chosen column
 * list. Both helpers first probe the schema with hasColumn, so they do nothing when the change is
 * already in place. Each runs its statements in a transaction whose SQL failures are caught and
 * rolled back rather than thrown.
 */
package com.ralsadex.launcherpro.db.upgrade;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.graphics.engine.util.Log;

abstract public class DatabaseUpgradeStep {
    abstract public boolean upgrade(SQLiteDatabase db);

    /**
     * After the ALTER, the default is written to every existing row with an update. Text defaults
     * are wrapped in single quotes. For example, type "integer" with default "0" produces "set
     * screen_type = 0", and a null default leaves the new column null.
     */
    public void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String defaultValue) {
        if (!hasColumn(db, tableName, columnName)) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " " + columnType);
                if (defaultValue != null) {
                    db.execSQL("update " + tableName + " set " + columnName + " = " + (columnType.equals("text") ? "'" + defaultValue + "'" : defaultValue));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * deleteColumns is checked as one column name. The rebuild copies only keepColumns into temp,
     * drops the original and renames temp, so every column not listed in keepColumns is lost with
     * its data.
     */
    public void recreateTableWithColumns(SQLiteDatabase db, String tableName, String deleteColumns, String keepColumns) {
        Log.i("dbg2", "dropColumnToTable");
        if (hasColumn(db, tableName, deleteColumns)) {
            // 执行回滚事务,相当于没有执行过一条语句;
            db.beginTransaction();
            try {
                db.execSQL("create table temp as select " + keepColumns + " from " + tableName);
                db.execSQL("drop table " + tableName);
                db.execSQL("alter table temp rename to " + tableName);
                db.setTransactionSuccessful();
            } catch (SQLException exception) {
                Log.e("dbg2", "SQLException : " + exception.getMessage());
                exception.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Selects the named column from the table. A missing column or table makes the query throw,
     * which is caught and reported as false.
     */
    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[] { columnName }, null, null, null, null, null);
            // getColumnIndex returns -1 when the name is not among the cursor's columns.
            return cursor != null && cursor.getColumnIndex(columnName) >= 0;
        } catch (Exception ex) {
            Log.i("DatabaseHelper", "isExistColumnInTable has exception");
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
