package com.ralsadex.hawk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ralsadex.hawk.ts.sdk.IconManager;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.wallpaper.WallpaperUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher's side of the theme store: an update of ThemeApplyUri applies the theme file (on a
 * thread of its own, so the caller's update returns at once); the result is then kept for
 * ThemeApplyResultUri, whose observers are told. Its wallpaper side keeps the downloaded wallpapers
 * (WallpaperContract) and sets the file that the store names on WallpaperContentUris as the
 * wallpaper, answering on WallpaperStateUris.
 */
public class HawkProvider extends ContentProvider {

    private static final String TAG = "HawkProvider";
    private static final String DB_NAME = "wallpapers.db";

    private int mApplyResult = -1;
    private int mApplyThemeType;
    private SQLiteOpenHelper mHelper;

    public static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".hawk.provider");
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + WallpaperContract.TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + WallpaperContract.COLUMN_WALLPAPER_ID + " TEXT UNIQUE, "
                        + WallpaperContract.COLUMN_FILE_PATH + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        HandlerThread wallpaperThread = new HandlerThread("wallpaper_set");
        wallpaperThread.start();
        final Context context = getContext();
        context.getContentResolver().registerContentObserver(WallpaperContentUris.getUri(context), true,
                new ContentObserver(new Handler(wallpaperThread.getLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        if (uri == null || uri.getPathSegments().size() < 2) {
                            return;
                        }
                        int result = setWallpaperFile(context, uri.getPathSegments().get(1)) ? 0 : 1;
                        context.getContentResolver().notifyChange(WallpaperStateUris.getUri(context).buildUpon()
                                .appendPath(Integer.toString(result)).build(), null);
                    }
                });
        return true;
    }

    private static boolean setWallpaperFile(Context context, String filePath) {
        InputStream input = null;
        InputStream inputSize = null;
        try {
            input = new FileInputStream(filePath);
            inputSize = new FileInputStream(filePath);
            return WallpaperUtils.applyWallpaper(context, input, WallpaperUtils.readImageSize(inputSize));
        } catch (IOException e) {
            Log.w(TAG, "error", e);
            return false;
        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(inputSize);
        }
    }

    private boolean isWallpapers(Uri uri) {
        return WallpaperContract.getContentUri(getContext()).equals(uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final Context context = getContext();
        if (isWallpapers(uri)) {
            int count = mHelper.getWritableDatabase().update(WallpaperContract.TABLE, values, selection, selectionArgs);
            if (count > 0) {
                context.getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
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
        if (isWallpapers(uri)) {
            Cursor cursor = mHelper.getReadableDatabase().query(WallpaperContract.TABLE, projection, selection,
                    selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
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
        if (!isWallpapers(uri)) {
            return null;
        }
        long id = mHelper.getWritableDatabase().insertWithOnConflict(WallpaperContract.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : uri.buildUpon().appendPath(Long.toString(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!isWallpapers(uri)) {
            return 0;
        }
        int count = mHelper.getWritableDatabase().delete(WallpaperContract.TABLE, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
