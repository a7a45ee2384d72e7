/*
 * Holds the names, creation statement, screen type codes and content URI for screen rows, which
 * store an order index, a home-screen flag and a type.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class ScreenTable extends BaseTable {
    public final static String TABLE_NAME = "screen";
    public final static String ID = "id";
    public final static String IDX = "idx";
    public final static String IS_HOME_SCREEN = "is_home_screen";
    public final static String SCREEN_TYPE = "screen_type";

    /**
     * ScreenTypeUpgrade fills existing rows with 0 when it adds screen_type, so those rows read as
     * SCREEN_TYPE_NORMAL.
     */
    public final static int SCREEN_TYPE_NORMAL = 0;
    public final static int SCREEN_TYPE_EXTRA = 1;

    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            IDX + " numeric, " +
            IS_HOME_SCREEN + " numeric, " +
            SCREEN_TYPE + " numeric" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/screen");
}
