package com.ralsadex.tw.tw.theme.local;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.hawk.provider.LauncherThemeProvider;
import com.ralsadex.hawk.ts.sdk.ComponentResolver;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The local theme database: the themes on this phone by package name, each read from its theme
 * file (package, version, the strings theme_id, theme_title, theme_author, theme_description and
 * the previews under assets/preview/).
 */
public class LocalTDBHelp {
    private static final String TAG = "LocalTDBHelp";
    private static final String TABLE = "local_themes";
    private static final String PREVIEW_DIR = "assets/preview/";

    private static SQLiteOpenHelper sHelper;

    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (sHelper == null) {
            sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "local_themes.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, theme_id TEXT,"
                            + " title TEXT, author TEXT, version_name TEXT, version INTEGER, size INTEGER,"
                            + " description TEXT, preview_uris TEXT, file_path TEXT, md5 TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Records the theme file (replacing the package's earlier record); false when it is no theme.
     */
    public static boolean addTheme(Context context, String filePath, String md5) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        if (info == null) {
            Log.w(TAG, "no theme: " + filePath);
            return false;
        }
        Resources resources = ComponentResolver.findResources(ComponentResolver.findAssets(filePath), context);
        ContentValues values = new ContentValues();
        values.put("package_name", info.packageName);
        values.put("theme_id", themeString(resources, "theme_id", info.packageName));
        values.put("title", themeString(resources, "theme_title", info.packageName));
        values.put("author", themeString(resources, "theme_author", info.packageName));
        values.put("description", themeString(resources, "theme_description", info.packageName));
        values.put("version_name", info.versionName);
        values.put("version", info.versionCode);
        values.put("size", new File(filePath).length());
        values.put("preview_uris", readPreviews(filePath));
        values.put("file_path", filePath);
        values.put("md5", md5);
        return getDatabase(context).replace(TABLE, null, values) >= 0;
    }

    private static String themeString(Resources resources, String name, String packageName) {
        int id = ComponentResolver.findStringId(resources, name, packageName);
        return id == 0 ? null : resources.getString(id);
    }

    /**
     * The preview entries inside the theme file, in name order, relative to its assets.
     */
    private static String readPreviews(String filePath) {
        List<String> previews = new ArrayList<String>();
        ZipFile zip = null;
        try {
            zip = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREVIEW_DIR) && !name.endsWith("/")) {
                    previews.add(name.substring("assets/".length()));
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        } finally {
            IoUtils.closeQuietly(zip);
        }
        Collections.sort(previews);
        return TextUtils.join(";", previews);
    }

    public static LocalThemeDetails getThemeDetailsInfo(String packageName) {
        if (packageName == null) {
            return null;
        }
        Cursor cursor = getDatabase(TWEnvHelp.getApplicationContext()).query(TABLE, null, "package_name=?",
                new String[]{packageName}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            LocalThemeDetails details = new LocalThemeDetails();
            details.packageName = packageName;
            details.themeId = cursor.getString(cursor.getColumnIndexOrThrow("theme_id"));
            details.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            details.author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
            details.versionName = cursor.getString(cursor.getColumnIndexOrThrow("version_name"));
            details.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
            details.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
            details.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
            details.previewUris = cursor.getString(cursor.getColumnIndexOrThrow("preview_uris"));
            details.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
            details.md5 = cursor.getString(cursor.getColumnIndexOrThrow("md5"));
            return details;
        } finally {
            cursor.close();
        }
    }

    /**
     * The package of the theme the launcher uses now (null: its own).
     */
    public static String getSelectThemePackageName(Context context) {
        Cursor cursor = context.getContentResolver().query(LauncherThemeProvider.getContentUri(context), null,
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
