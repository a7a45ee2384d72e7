package com.ralsadex.launcherpro;

import com.ralsadex.hawk.launcherpro.R;

/**
 * Attribute sets read with fixed indices, see res/values/attrs.xml.
 */
public class LauncherStyleables {

    public static class Styleable {
        /**
         * Tags of res/xml/default_favorite.xml: 0 key, 1 type, 2 value, 3 category, 4 packageName,
         * 5 packages, 6 className, 7 row, 8 col, 9 cellX, 10 cellY, 11 spanX, 12 spanY, 13 title,
         * 14 icon, 15 loadDB, 16 screenType, 17 max, 18 sortBy, 19 widgetType, 20 sortOrder,
         * 21 fakeId.
         */
        public static final int[] launcher = R.styleable.launcher;
    }
}
