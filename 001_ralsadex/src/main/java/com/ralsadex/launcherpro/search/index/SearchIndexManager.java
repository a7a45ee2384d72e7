package com.ralsadex.launcherpro.search.index;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralsadex.settings.SettingValues;
import com.ralsadex.settings.SettingsInitializer;
import com.ralsadex.settings.SettingsReadException;
import com.ralsadex.settings.SettingsWriteException;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles the search bar searches: the launchable apps, and the contacts once they may be read.
 * Search is on while the search bar is shown.
 */
public class SearchIndexManager {

	private static final SearchIndexManager instance = new SearchIndexManager();

	private final List<String> titles = new ArrayList<>();

	private volatile boolean loaded;

	public static SearchIndexManager getInstance() {
		return instance;
	}

	public boolean isSearchEnabled() {
		boolean enabled = true;
		try {
			enabled = SettingValues.parseBoolean(SettingsInitializer
					.getSettings().getString("key_show_searchbar"));
		} catch (SettingsReadException e) {
			e.printStackTrace();
		} catch (SettingsWriteException e) {
			e.printStackTrace();
		}
		return enabled;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void onLoaded() {
		loaded = true;
	}

	public void load() {
		Context context = SettingsInitializer.getContext();
		if (context == null) {
			return;
		}
		List<String> index = new ArrayList<>();
		PackageManager pm = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			index.add(String.valueOf(info.loadLabel(pm)));
		}
		if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						index.add(cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
			}
		}
		synchronized (titles) {
			titles.clear();
			titles.addAll(index);
		}
		onLoaded();
	}

	public void release() {
		synchronized (titles) {
			titles.clear();
		}
		loaded = false;
	}
}
