package com.ralsadex.hawk.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The result of a wallpaper set through WallpaperContentUris, notified with the code appended as the
 * second path segment: 0 set, any other number failed.
 */
public class WallpaperStateUris {
    public static Uri getUri(Context context) {
        return HawkProvider.getBaseUri(context).buildUpon().appendPath("state").build();
    }
}
