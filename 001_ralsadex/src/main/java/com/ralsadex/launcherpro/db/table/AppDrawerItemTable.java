/*
 * Holds the table name, column names, creation statement and content URI for appdrawer_item rows,
 * so SQL and provider requests build from one set of constants.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class AppDrawerItemTable extends BaseTable {
    public final static String TABLE_NAME = "appdrawer_item";
    public final static String ID = "id";
    public final static String IDX = "idx";
    public final static String REF_ID = "ref_id";
    public final static String ITEM_TYPE = "item_type";

    /**
     * All four columns are numeric and none is a key, so the table itself does not stop two rows
     * from sharing an id or idx.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            IDX + " numeric, " +
            REF_ID + " numeric, " +
            ITEM_TYPE + " numeric" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/appdrawer_item");
}
