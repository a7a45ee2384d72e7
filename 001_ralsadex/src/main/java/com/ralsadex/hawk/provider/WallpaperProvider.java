package com.ralsadex.hawk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.hawk.wallpaper.WallpaperUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher's wallpaper side: keeps the downloaded wallpapers (WallpaperContract) and sets the file
 * that the store names on WallpaperContentUris as the wallpaper, answering on WallpaperStateUris.
 */
public class WallpaperProvider extends ContentProvider {
    private static final String TAG = "WallpaperProvider";
    private static final String DB_NAME = "wallpapers.db";

    private SQLiteOpenHelper mHelper;
    private HandlerThread mWorkThread;

    static Uri getBaseUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".hawk.provider.wallpaper");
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
        mWorkThread = new HandlerThread("wallpaper set");
        mWorkThread.start();
        final Context context = getContext();
        context.getContentResolver().registerContentObserver(WallpaperContentUris.getUri(context), true,
                new ContentObserver(new Handler(mWorkThread.getLooper())) {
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(WallpaperContract.TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insertWithOnConflict(WallpaperContract.TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : uri.buildUpon().appendPath(Long.toString(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(WallpaperContract.TABLE, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(WallpaperContract.TABLE, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
