package com.ralsadex.hawk.provider;

import android.content.Context;
import android.net.Uri;

/**
 * A change notified on this URI with a file path appended asks the launcher to set that file as the
 * wallpaper (HawkProvider); the result comes back on WallpaperStateUris.
 */
public class WallpaperContentUris {
    public static Uri getUri(Context context) {
        return HawkProvider.getBaseUri(context).buildUpon().appendPath("content").build();
    }
}
