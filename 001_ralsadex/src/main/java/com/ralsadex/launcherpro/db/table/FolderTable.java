/*
 * Holds the names, creation statement and content URI for folder rows, which store a type, a
 * title, a creation time and sort settings.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class FolderTable extends BaseTable {
    public final static String TABLE_NAME = "folder";
    public final static String ID = "id";
    public final static String FOLDER_TYPE = "folder_type";
    public final static String TITLE = "title";
    public final static String CREATE_DATE_TIME = "create_date_time";
    public final static String SORT_TYPE = "sort_type";
    public final static String SORT_DIRECTION = "sort_direction";

    /**
     * The sort type and sort direction are numeric codes, and nothing in the table restricts their
     * values. The table has no key, so id can repeat.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            FOLDER_TYPE + " numeric, " +
            TITLE + " text, " +
            CREATE_DATE_TIME + " numeric, " +
            SORT_TYPE + " numeric, " +
            SORT_DIRECTION + " numeric" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/folder");
}
