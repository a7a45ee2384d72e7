package com.ralsadex.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The downloads table and its content provider. A new row is queued (status 2); TDownloadService
 * runs it and writes status, reason and byte counts; DownloadManager2 writes control (0 run, 1
 * paused, 2 restart) and deleted.
 */
public class Downloads {

    public static final String TABLE = "downloads";

    public static class Provider extends ContentProvider {

        private SQLiteOpenHelper dbHelper;

        public static Uri getContentUri(Context context) {
            return Uri.parse("content://" + context.getPackageName() + ".download.provider/" + TABLE);
        }

        @Override
        public boolean onCreate() {
            dbHelper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                            + " status INTEGER NOT NULL DEFAULT " + DownloadManager2.STATUS_RUNNING + ","
                            + " mime_type TEXT, total_bytes INTEGER NOT NULL DEFAULT -1,"
                            + " current_bytes INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                            + " title TEXT, description TEXT, local_filepath TEXT,"
                            + " allowed_network_types INTEGER NOT NULL DEFAULT -1,"
                            + " reason INTEGER NOT NULL DEFAULT 0, control INTEGER NOT NULL DEFAULT 0)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            return true;
        }

        /**
         * An item URI (…/downloads/<id>) narrows the selection to that row.
         */
        private String select(Uri uri, String selection) {
            if (uri.getPathSegments().size() > 1) {
                String byId = "_id=" + ContentUris.parseId(uri);
                return selection == null ? byId : DatabaseUtils.concatenateWhere(byId, selection);
            }
            return selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, select(uri, selection),
                    selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), getContentUri(getContext()));
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
            if (id < 0) {
                return null;
            }
            Uri row = ContentUris.withAppendedId(getContentUri(getContext()), id);
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int count = dbHelper.getWritableDatabase().delete(TABLE, select(uri, selection), selectionArgs);
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int count = dbHelper.getWritableDatabase().update(TABLE, values, select(uri, selection), selectionArgs);
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
    }
}
