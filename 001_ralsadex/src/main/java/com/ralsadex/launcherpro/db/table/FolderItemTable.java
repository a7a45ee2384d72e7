/*
 * Holds the names, creation statement and content URI for folder_item rows, which have the dock
 * item layout plus a numeric folder_id column.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class FolderItemTable extends BaseTable {
    public final static String TABLE_NAME = "folder_item";
    public final static String ID = "id";
    public final static String IDX = "idx";
    public final static String REF_ID = "ref_id";
    public final static String ITEM_TYPE = "item_type";
    public final static String FOLDER_ID = "folder_id";
    public final static String IMG_PATH = "img_path";
    public final static String TITLE = "title";

    /**
     * folder_id sits in the row itself, so a single table can hold items for any number of folder
     * ids. Nothing in the table links folder_id to the folder table.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            IDX + " numeric, " +
            REF_ID + " numeric, " +
            ITEM_TYPE + " numeric, " +
            FOLDER_ID + " numeric, " +
            IMG_PATH + " text, " +
            TITLE + " text" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/folder_item");
}
