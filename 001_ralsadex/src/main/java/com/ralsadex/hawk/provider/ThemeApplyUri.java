package com.ralsadex.hawk.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Updating it (values filePath, md5, packageName, theme_type) asks the launcher to apply a theme.
 */
public class ThemeApplyUri {

    public static Uri getUri(Context context) {
        return HawkProvider.getBaseUri(context).buildUpon().appendPath("theme_apply").build();
    }
}
