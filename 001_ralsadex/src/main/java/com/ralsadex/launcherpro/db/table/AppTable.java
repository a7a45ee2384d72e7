/*
 * Defines the app table: its column names, the statement that creates it, a column list used when
 * it is rebuilt, and the content URI that addresses it. AppTableUpgrade reads TABLE_NAME, COLUMNS
 * and VERSION_CODE from here to migrate older databases.
 */
package com.ralsadex.launcherpro.db.table;

import android.net.Uri;

public class AppTable extends BaseTable {
    public final static String TABLE_NAME = "app";
    public final static String ID = "id";
    public final static String PACKAGE_NAME = "package_name";
    public final static String CLASS_NAME = "class_name";
    public final static String INTENT = "intent";
    public final static String INSTALL_DATE_TIME = "install_date_time";
    public final static String LAUNCH_COUNT = "launch_count";
    public final static String IS_HIDE = "is_hide";
    public final static String IS_SYSTEM = "is_system";
    public final static String STATE = "state";
    public final static String TITLE = "title";
    public final static String IMG_PATH = "img_path";
    public final static String IS_NEW_INSTALL = "is_new_install";
    public final static String VERSION_CODE = "version_code";

    /**
     * version_code is declared text, the same type AppTableUpgrade uses when it adds the column to
     * an existing table.
     */
    public final static String CREATE_TABLE_SQL = "create table " + TABLE_NAME + " (" +
            ID + " numeric, " +
            PACKAGE_NAME + " text, " +
            CLASS_NAME + " text, " +
            INTENT + " text, " +
            INSTALL_DATE_TIME + " numeric, " +
            LAUNCH_COUNT + " numeric, " +
            IS_HIDE + " numeric, " +
            IS_SYSTEM + " numeric, " +
            STATE + " numeric, " +
            TITLE + " text, " +
            IMG_PATH + " text, " +
            IS_NEW_INSTALL + " numeric, " +
            VERSION_CODE + " text" +
            ")";

    /**
     * Lists every column except version_code. AppTableUpgrade copies only these columns when it
     * rebuilds the table, then adds version_code back separately. A column added to the table but
     * not to this list is dropped by that rebuild.
     */
    public final static String COLUMNS = ID + ", " + PACKAGE_NAME + ", " + CLASS_NAME + ", " + INTENT + ", " +
            INSTALL_DATE_TIME + ", "  + LAUNCH_COUNT + ", " + IS_HIDE + ", " + IS_SYSTEM + ", " +
            STATE + ", " + TITLE + ", " + IMG_PATH + ", " + IS_NEW_INSTALL;

    public final static Uri CONTENT_URI = Uri.parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/app");
}
