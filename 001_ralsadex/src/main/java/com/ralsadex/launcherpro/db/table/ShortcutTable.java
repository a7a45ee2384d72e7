/*
 * Holds the names, creation statement and content URI for shortcut rows, each tied to a screen
 * item by screen_item_id and carrying package, class, intent, title and image path.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class ShortcutTable extends BaseTable {
    public final static String TABLE_NAME = "shortcut";
    public final static String SCREEN_ITEM_ID = "screen_item_id";
    public final static String ID = "id";
    public final static String PACKAGE_NAME = "package_name";
    public final static String CLASS_NAME = "class_name";
    public final static String INTENT = "intent";
    public final static String TITLE = "title";
    public final static String IMG_PATH= "img_path";

    /**
     * screen_item_id is the first column and is numeric. The intent is stored as text, and the
     * table does not check its format.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            SCREEN_ITEM_ID + " numeric, " +
            ID + " numeric, " +
            PACKAGE_NAME + " text, " +
            CLASS_NAME + " text, " +
            INTENT + " text, " +
            TITLE + " text, " +
            IMG_PATH + " text" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/shortcut");
}
