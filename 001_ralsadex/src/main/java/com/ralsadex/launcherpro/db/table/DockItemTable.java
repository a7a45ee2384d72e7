/*
 * Holds the names, creation statement and content URI for dock_item rows, which share the drawer
 * item layout plus an image path and a title.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class DockItemTable extends BaseTable {
    public final static String TABLE_NAME = "dock_item";
    public final static String ID = "id";
    public final static String IDX = "idx";
    public final static String REF_ID = "ref_id";
    public final static String ITEM_TYPE = "item_type";
    public final static String IMG_PATH = "img_path";
    public final static String TITLE = "title";

    /**
     * Position and type columns are numeric and the image path and title are text. The table has
     * no key or uniqueness rule.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            IDX + " numeric, " +
            REF_ID + " numeric, " +
            ITEM_TYPE + " numeric, " +
            IMG_PATH + " text, " +
            TITLE + " text" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/dock_item");
}
