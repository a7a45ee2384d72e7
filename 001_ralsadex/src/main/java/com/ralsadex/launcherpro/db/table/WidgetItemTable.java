/*
 * Holds the names, creation statement and content URI for widget_item rows, each tied to a screen
 * item and recording widget type, widget id, a configure flag, the provider package and class, and
 * an image path.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class WidgetItemTable extends BaseTable {
    public final static String TABLE_NAME = "widget_item";
    public final static String WIDGET_TYPE = "widget_type";
    public final static String SCREEN_ITEM_ID = "screen_item_id";
    public final static String WIDGET_ID = "widget_id";
    public final static String HAS_CONFIGURE = "has_configure";
    public final static String PACKAGE_NAME = "package_name";
    public final static String CLASS_NAME = "class_name";
    public final static String IMG_PATH = "img_path";

    /**
     * The table has no id column of its own, so rows are found by screen_item_id or widget_id. The
     * type and flag columns are numeric, and the package, class and path columns are text.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            WIDGET_TYPE + " numeric," +
            SCREEN_ITEM_ID + " numeric, " +
            WIDGET_ID + " numeric, " +
            HAS_CONFIGURE + " numeric, " +
            PACKAGE_NAME + " text, " +
            CLASS_NAME + " text, " +
            IMG_PATH + " text" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/widget_item");
}
