package com.ralsadex.hawk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The package of the launcher's current theme (launcherTheme: one row, packageName); an update
 * sets it.
 */
public class LauncherThemeProvider extends ContentProvider {

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName()
                + ".launcher.tw.sdk.provider.LauncherThemeProvider/launcherTheme");
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("launcher_theme", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"packageName"});
        cursor.addRow(new Object[]{prefs().getString("packageName", null)});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String packageName = values.getAsString("packageName");
        if (packageName == null) {
            return 0;
        }
        prefs().edit().putString("packageName", packageName).commit();
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
