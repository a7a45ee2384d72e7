package com.ralsadex.tw.tw;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.hawk.launcherpro.R;

/**
 * A local theme's title; a theme without one is named by its id.
 */
public class ThemeTitleHelper {

    public static String getThemeTitle(String title, String themeId, Context context) {
        return TextUtils.isEmpty(title) ? context.getString(R.string.tw_theme_untitled, themeId) : title;
    }
}
