package com.ralsadex.hawk.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The downloaded wallpapers: one row a wallpaper, its store id and its file (HawkProvider).
 */
public class WallpaperContract {
    public static final String TABLE = "wallpapers";
    public static final String COLUMN_WALLPAPER_ID = "wallpaper_id";
    public static final String COLUMN_FILE_PATH = "filePath";

    public static Uri getContentUri(Context context) {
        return HawkProvider.getBaseUri(context).buildUpon().appendPath(TABLE).build();
    }
}
