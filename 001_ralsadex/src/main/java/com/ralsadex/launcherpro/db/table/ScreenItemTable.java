/*
 * Holds the names, creation statement and content URI for screen_item rows. Each row places one
 * item on a screen at a cell position with a span. The row also carries ad and user-defined flags
 * and title and image data, given either as resource text or as a path.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class ScreenItemTable extends BaseTable {
    public static final String TABLE_NAME = "screen_item";
    public static final String ID = "id";
    public static final String SCREEN_ID = "screen_id";
    public static final String ITEM_TYPE = "item_type";
    public static final String REF_ID = "ref_id";
    /**
     * cell_x and cell_y give the item's grid position, and span_x and span_y give how many cells
     * it covers. All four are numeric, and the table does not check that they fit the grid.
     */
    public static final String CELL_X = "cell_x";
    public static final String CELL_Y = "cell_y";
    public static final String SPAN_X = "span_x";
    public static final String SPAN_Y = "span_y";
    public static final String IS_AD = "is_ad";
    public static final String IS_USER_DEF = "is_user_def";
    public static final String TITLE = "title";
    public static final String TITLE_RES = "title_res";
    public static final String IMG_RES = "img_res";
    public static final String IMG_PATH = "img_path";

    /**
     * The flag columns are numeric, and the title and image columns, both resource and path, are
     * text. The table has no key, so the table itself does not prevent overlapping cells or
     * repeated ids.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            SCREEN_ID + " numeric, " +
            ITEM_TYPE + " numeric, " +
            REF_ID + " numeric, " +
            CELL_X + " numeric, " +
            CELL_Y + " numeric, " +
            SPAN_X + " numeric, " +
            SPAN_Y + " numeric, " +
            IS_AD + " numeric, " +
            IS_USER_DEF + " numeric, " +
            TITLE + " text, " +
            TITLE_RES + " text, " +
            IMG_RES + " text, " +
            IMG_PATH+ " text" +
            ")";

/**
 * The provider path ends in screen_item, which matches TABLE_NAME.
 */
public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/screen_item");
}
