package com.ralsadex.hawk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ralsadex.hawk.ts.sdk.IconManager;

/**
 * The launcher's side of the theme store: an update of ThemeApplyUri applies the theme file (on a
 * thread of its own, so the caller's update returns at once); the result is then kept for
 * ThemeApplyResultUri, whose observers are told.
 */
public class HawkProvider extends ContentProvider {

    private int mApplyResult = -1;
    private int mApplyThemeType;

    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".hawk.provider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final Context context = getContext();
        if (!ThemeApplyUri.getUri(context).equals(uri)) {
            return 0;
        }
        final String filePath = values.getAsString("filePath");
        final String md5 = values.getAsString("md5");
        final String packageName = values.getAsString("packageName");
        final int themeType = values.getAsInteger("theme_type");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean applied = IconManager.switchTheme(context, filePath, md5, packageName);
                synchronized (HawkProvider.this) {
                    mApplyResult = applied ? 0 : 1;
                    mApplyThemeType = themeType;
                }
                context.getContentResolver().notifyChange(ThemeApplyResultUri.getUri(context), null);
            }
        }, "theme_apply").start();
        return 1;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        if (!ThemeApplyResultUri.getUri(getContext()).equals(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"result", "theme_type"});
        cursor.addRow(new Object[]{mApplyResult, mApplyThemeType});
        return cursor;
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
