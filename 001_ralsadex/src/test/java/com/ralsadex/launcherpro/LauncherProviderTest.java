package com.ralsadex.launcherpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ralsadex.launcherpro.db.table.AppDrawerItemTable;
import com.ralsadex.launcherpro.db.table.AppTable;
import com.ralsadex.launcherpro.db.table.AppUseRecordTable;
import com.ralsadex.launcherpro.db.table.DockItemTable;
import com.ralsadex.launcherpro.db.table.FolderTable;
import com.ralsadex.launcherpro.db.table.LauncherSettingTable;
import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.db.table.ScreenTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherProviderTest {
    private static final ComponentName BROWSER = new ComponentName("com.android.browser",
            "com.android.browser.BrowserActivity");
    private static final ComponentName ALPHA = new ComponentName("com.example.alpha", "com.example.alpha.Main");
    private static final ComponentName BETA = new ComponentName("com.example.beta", "com.example.beta.Main");

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        for (ComponentName cn : new ComponentName[] { BETA, BROWSER, ALPHA }) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
    }

    @Test
    public void firstQueryImportsTheDefaultLayout() {
        List<String> screens = rows(ScreenTable.CONTENT_URI, ScreenTable.IDX + "," + ScreenTable.IS_HOME_SCREEN
                + "," + ScreenTable.SCREEN_TYPE, null, ScreenTable.IDX);
        assertEquals("[0|1|0, 1|0|0]", screens.toString());

        String firstScreen = rows(ScreenTable.CONTENT_URI, ScreenTable.ID, ScreenTable.IDX + "=0", null).get(0);
        List<String> items = rows(ScreenItemTable.CONTENT_URI, ScreenItemTable.ITEM_TYPE + "," + ScreenItemTable.REF_ID
                + "," + ScreenItemTable.CELL_X + "," + ScreenItemTable.CELL_Y + "," + ScreenItemTable.SPAN_X,
                ScreenItemTable.SCREEN_ID + "=" + firstScreen, ScreenItemTable.ID);
        assertEquals("1|" + appId(BROWSER) + "|0|0|1", items.get(0));
        assertEquals("1|" + appId(ALPHA) + "|1|0|1", items.get(1));
        assertEquals("1|" + appId(BETA) + "|2|0|1", items.get(2));

        assertEquals("[0|2|1, 1|2|2, 2|1|" + appId(BROWSER) + "]", rows(DockItemTable.CONTENT_URI,
                DockItemTable.IDX + "," + DockItemTable.ITEM_TYPE + "," + DockItemTable.REF_ID, null,
                DockItemTable.IDX).toString());
        assertEquals(0, rows(FolderTable.CONTENT_URI, FolderTable.ID, null, null).size());
        assertEquals(rows(AppTable.CONTENT_URI, AppTable.ID, null, null).size(),
                rows(AppDrawerItemTable.CONTENT_URI, AppDrawerItemTable.ID, null, null).size());
        assertEquals("[appdrawer_col|4, appdrawer_row|5, screen_col|4, screen_row|4]", rows(
                LauncherSettingTable.CONTENT_URI, LauncherSettingTable.NAME + "," + LauncherSettingTable.VALUE,
                null, LauncherSettingTable.NAME).toString());

        String itemId = rows(ScreenItemTable.CONTENT_URI, ScreenItemTable.ID, ScreenItemTable.SCREEN_ID + "="
                + firstScreen, ScreenItemTable.ID).get(1);
        Uri itemUri = Uri.withAppendedPath(ScreenItemTable.CONTENT_URI, itemId);
        assertEquals("[" + appId(ALPHA) + "]", rows(itemUri, ScreenItemTable.REF_ID, null, null).toString());
    }

    @Test
    public void insertUpdateAndDeleteChangeTheTableAndNotify() {
        final List<Uri> changes = new ArrayList<Uri>();
        resolver.registerContentObserver(ScreenTable.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        ContentValues values = new ContentValues();
        values.put(ScreenTable.ID, 900);
        values.put(ScreenTable.IDX, 2);
        Uri uri = resolver.insert(ScreenTable.CONTENT_URI, values);
        assertEquals(900, ContentUris.parseId(uri));
        assertEquals("[2]", rows(uri, ScreenTable.IDX, null, null).toString());

        values.clear();
        values.put(ScreenTable.IDX, 5);
        assertEquals(1, resolver.update(uri, values, null, null));
        assertEquals("[5]", rows(uri, ScreenTable.IDX, null, null).toString());

        assertEquals(1, resolver.delete(uri, null, null));
        assertEquals(0, rows(uri, ScreenTable.IDX, null, null).size());
        ShadowLooper.idleMainLooper();
        assertEquals(3, changes.size());

        Uri quiet = ScreenTable.CONTENT_URI.buildUpon().appendQueryParameter("notify", "false").build();
        resolver.delete(quiet, ScreenTable.IDX + "=?", new String[] { "1" });
        ShadowLooper.idleMainLooper();
        assertEquals(3, changes.size());
        assertEquals(1, rows(ScreenTable.CONTENT_URI, ScreenTable.ID, null, null).size());
    }

    @Test
    public void bulkInsertAndStatementBatch() {
        ContentValues[] values = new ContentValues[2];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put(ScreenTable.ID, 910 + i);
            values[i].put(ScreenTable.IDX, 2 + i);
        }
        assertEquals(2, resolver.bulkInsert(ScreenTable.CONTENT_URI, values));
        assertEquals("[0, 1, 2, 3]", rows(ScreenTable.CONTENT_URI, ScreenTable.IDX, null, ScreenTable.IDX).toString());

        resolver.update(ScreenTable.CONTENT_URI, null, "update screen set idx = 7 where idx = 1##delete from "
                + DockItemTable.TABLE_NAME, null);
        assertEquals("[0, 2, 3, 7]", rows(ScreenTable.CONTENT_URI, ScreenTable.IDX, null, ScreenTable.IDX).toString());
        assertEquals(0, rows(DockItemTable.CONTENT_URI, DockItemTable.ID, null, null).size());
    }

    @Test
    public void olderDatabaseIsUpgraded() {
        SQLiteDatabase db = createDatabase(1);
        db.execSQL("create table screen (id numeric, idx numeric, is_home_screen numeric)");
        db.execSQL("create table app (" + AppTable.COLUMNS + ", version_name text)");
        db.execSQL("insert into screen values (1, 0, 1)");
        db.execSQL("insert into app (id, package_name, version_name) values (3, 'p', '1.0')");
        db.close();

        assertEquals("[1|0]", rows(ScreenTable.CONTENT_URI, ScreenTable.ID + "," + ScreenTable.SCREEN_TYPE,
                null, null).toString());
        Cursor cursor = resolver.query(AppTable.CONTENT_URI, null, null, null, null);
        assertTrue(cursor.getColumnIndex(AppTable.VERSION_CODE) >= 0);
        assertFalse(cursor.getColumnIndex("version_name") >= 0);
        cursor.close();
        assertEquals("[p]", rows(AppTable.CONTENT_URI, AppTable.PACKAGE_NAME, null, null).toString());
        assertEquals(0, rows(AppUseRecordTable.CONTENT_URI, AppUseRecordTable.PACKAGE_NAME, null, null).size());
    }

    @Test
    public void upgradeKeepsAnExistingUseRecordTable() {
        SQLiteDatabase db = createDatabase(2);
        db.execSQL(ScreenTable.CREATE_TABLE_SQL);
        db.execSQL(AppTable.CREATE_TABLE_SQL);
        db.execSQL(AppUseRecordTable.CREATE_TABLE_SQL);
        db.execSQL("insert into app_use_record values ('p', 'p.Main', 1, 2)");
        db.close();

        assertEquals("[p.Main]", rows(AppUseRecordTable.CONTENT_URI, AppUseRecordTable.CLASS_NAME, null, null)
                .toString());
    }

    private SQLiteDatabase createDatabase(int version) {
        app.getDatabasePath("launcherpro.db").getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("launcherpro.db"), null);
        db.setVersion(version);
        return db;
    }

    private String appId(ComponentName cn) {
        return rows(AppTable.CONTENT_URI, AppTable.ID, AppTable.CLASS_NAME + "='" + cn.getClassName() + "'",
                null).get(0);
    }

    private List<String> rows(Uri uri, String columns, String selection, String sortOrder) {
        Cursor cursor = resolver.query(uri, columns.split(","), selection, null, sortOrder);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }
}
