package com.ralsadex.hawk.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Changes when a theme apply has ended; its one row holds result (0 applied) and theme_type.
 */
public class ThemeApplyResultUri {

    public static Uri getUri(Context context) {
        return HawkProvider.getBaseUri(context).buildUpon().appendPath("theme_apply_result").build();
    }
}
