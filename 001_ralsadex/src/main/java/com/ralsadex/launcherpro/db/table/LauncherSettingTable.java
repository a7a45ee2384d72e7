/*
 * Holds the names, creation statement and content URI for launcher_setting rows, stored as name,
 * type, value and module.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class LauncherSettingTable extends BaseTable {
    public final static String TABLE_NAME = "launcher_setting";
    public final static String NAME = "name";
    public final static String TYPE = "type";
    public final static String VALUE = "value";
    public final static String MODULE = "module";

    /**
     * value has numeric affinity, so SQLite stores text that reads as a number as a number. Any
     * other text is kept as text.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            NAME + " text, " +
            TYPE + " numeric, " +
            VALUE + " numeric, " +
            MODULE + " numeric" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/launcher_setting");
}
