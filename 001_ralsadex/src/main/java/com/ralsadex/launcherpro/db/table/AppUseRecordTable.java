package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

/**
 * Rows have no id column. They are told apart only by package and class name.
 */
public class AppUseRecordTable extends BaseTable {

    public final static String TABLE_NAME = "app_use_record";
    public final static String PACKAGE_NAME = "package_name";
    public final static String CLASS_NAME = "class_name";
    public final static String START_TIME = "start_time";
    public final static String START_TIMES = "start_times";

    /**
     * AppTableUpgrade runs this statement as written, also on a database that already has the
     * table, hence IF NOT EXISTS.
     */
    public final static String CREATE_TABLE_SQL = "create table if not exists " + TABLE_NAME + " (" +
            PACKAGE_NAME + " text, " +
            CLASS_NAME + " text, " +
            START_TIME + " numeric, " +
            START_TIMES + " numeric" +
            ")";

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/app_use_record");
}
