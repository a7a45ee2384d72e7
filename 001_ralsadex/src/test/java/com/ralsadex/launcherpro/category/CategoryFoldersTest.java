package com.ralsadex.launcherpro.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.ralsadex.launcherpro.db.table.AppTable;
import com.ralsadex.launcherpro.db.table.FolderItemTable;
import com.ralsadex.launcherpro.db.table.FolderTable;
import com.ralsadex.launcherpro.db.table.ScreenItemTable;
import com.ralsadex.launcherpro.db.table.ScreenTable;
import com.ralsadex.mie.launcher.basehttp.NetworkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The first run's category request (the launcher database's creation) and the folders its reply makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryFoldersTest {

	/** the stand-in server files the first two under Tools, the third under Entertainment, the last under none */
	private static final String[] PACKAGES = {"com.android.calculator2", "com.android.deskclock", "com.android.music", "com.example.alpha"};

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		for (String packageName : PACKAGES) {
			ComponentName cn = new ComponentName(packageName, packageName + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
		}
		NetworkHelper.getInstance().init(app);
		CategoryLoader.finished = false;
	}

	@Test
	public void theReplyPutsAFolderOfEachCategoryOfTwoOrMoreAppsOnTheLastScreen() throws Exception {
		StubServer.start();
		try {
			rows(ScreenTable.CONTENT_URI, ScreenTable.ID, null, null);
			for (int i = 0; i < 300 && rows(FolderItemTable.CONTENT_URI, FolderItemTable.ID, null, null).isEmpty(); i++) {
				Thread.sleep(50);
			}
		} finally {
			StubServer.stop();
		}
		String lastScreen = rows(ScreenTable.CONTENT_URI, ScreenTable.ID, null, ScreenTable.IDX + " desc").get(0);
		List<String> folders = rows(ScreenItemTable.CONTENT_URI, ScreenItemTable.REF_ID + "," + ScreenItemTable.SCREEN_ID
				+ "," + ScreenItemTable.CELL_X + "," + ScreenItemTable.CELL_Y, ScreenItemTable.ITEM_TYPE + "=3", null);
		assertEquals(1, folders.size());
		String folderId = folders.get(0).split("\\|")[0];
		assertEquals(folderId + "|" + lastScreen + "|0|0", folders.get(0));
		assertEquals(String.valueOf(CategoryLoader.Category.Tools.ordinal()),
				rows(FolderTable.CONTENT_URI, FolderTable.FOLDER_TYPE, FolderTable.ID + "=" + folderId, null).get(0));
		List<String> apps = rows(FolderItemTable.CONTENT_URI, FolderItemTable.REF_ID, FolderItemTable.FOLDER_ID + "=" + folderId,
				FolderItemTable.REF_ID);
		List<String> tools = rows(AppTable.CONTENT_URI, AppTable.ID, AppTable.PACKAGE_NAME + " in ('" + PACKAGES[0] + "','"
				+ PACKAGES[1] + "')", AppTable.ID);
		assertEquals(tools, apps);
	}

	@Test
	public void withoutAnAnswerNoFolderIsMade() throws Exception {
		rows(ScreenTable.CONTENT_URI, ScreenTable.ID, null, null);
		for (int i = 0; i < 300 && !CategoryLoader.finished; i++) {
			Thread.sleep(50);
		}
		assertTrue(CategoryLoader.finished);
		assertEquals(0, rows(ScreenItemTable.CONTENT_URI, ScreenItemTable.ID, ScreenItemTable.ITEM_TYPE + "=3", null).size());
		assertEquals(0, rows(FolderItemTable.CONTENT_URI, FolderItemTable.ID, null, null).size());
	}

	private List<String> rows(android.net.Uri uri, String columns, String selection, String order) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = app.getContentResolver().query(uri, columns.split(","), selection, null, order);
		try {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.append(i > 0 ? "|" : "").append(cursor.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
