package com.ralsadex.hawk.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The provider a theme package serves its theme files from (a path under it names the file).
 */
public class ThemeProviderUris {

    public static Uri getUri(Context themePackageContext) {
        return Uri.parse("content://" + themePackageContext.getPackageName() + ".theme.provider/theme");
    }
}
