package com.ralsadex.mie.launcher.lscreen.support.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a database by name and version and registers it for SqliteUtility.getInstance(name). A
 * new version drops the tables, which are made again from the bean classes on first use.
 */
public class SqliteUtilityBuilder {

	private String dbName = "com_m_default_db";

	private int version = 1;

	public SqliteUtilityBuilder configVersion(int version) {
		this.version = version;
		return this;
	}

	public SqliteUtilityBuilder configDBName(String dbName) {
		this.dbName = dbName;
		return this;
	}

	public SqliteUtility build(Context context) {
		SQLiteDatabase db = new SqliteDbHelper(context, dbName, version).getWritableDatabase();
		return new SqliteUtility(dbName, db);
	}

	static class SqliteDbHelper extends SQLiteOpenHelper {

		SqliteDbHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			List<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
					new String[]{"table", "sqlite_%"});
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String table : tables) {
				if (!"android_metadata".equals(table)) {
					db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
				}
			}
		}
	}
}
