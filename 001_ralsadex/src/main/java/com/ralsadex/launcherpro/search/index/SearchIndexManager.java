package com.ralsadex.launcherpro.search.index;

import android.Manifest;
import android.content.ComponentName;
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
import java.util.Locale;

/**
 * What the search bar searches: the launchable apps, and the contacts once they may be read, each
 * with the intent that opens it. Search is on while the search bar is shown.
 */
public class SearchIndexManager {

	private static final SearchIndexManager instance = new SearchIndexManager();

	private final List<Entry> entries = new ArrayList<>();

	private volatile boolean loaded;

	private volatile boolean contactsIndexed;

	/**
	 * One searchable title and the intent that opens it.
	 */
	public static class Entry {
		public final String title;
		public final Intent intent;

		Entry(String title, Intent intent) {
			this.title = title;
			this.intent = intent;
		}

		@Override
		public String toString() {
			return title;
		}
	}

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

	/**
	 * False again once READ_CONTACTS is granted after an index built without the contacts, so that
	 * the next load takes them in.
	 */
	public boolean isLoaded() {
		return loaded && (contactsIndexed || !canReadContacts(SettingsInitializer.getContext()));
	}

	private static boolean canReadContacts(Context context) {
		return context != null && context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED;
	}

	public void onLoaded() {
		loaded = true;
	}

	public void load() {
		Context context = SettingsInitializer.getContext();
		if (context == null) {
			return;
		}
		List<Entry> index = new ArrayList<>();
		PackageManager pm = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			index.add(new Entry(String.valueOf(info.loadLabel(pm)), intent));
		}
		boolean withContacts = canReadContacts(context);
		if (withContacts) {
			Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
							ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.getLookupUri(
								cursor.getLong(0), cursor.getString(1))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						index.add(new Entry(cursor.getString(2), intent));
					}
				} finally {
					cursor.close();
				}
			}
		}
		synchronized (entries) {
			entries.clear();
			entries.addAll(index);
		}
		contactsIndexed = withContacts;
		onLoaded();
	}

	/**
	 * The entries whose title holds the query, ignoring case; none for an empty query.
	 */
	public List<Entry> search(String query) {
		List<Entry> found = new ArrayList<>();
		String q = query.trim().toLowerCase(Locale.getDefault());
		if (q.isEmpty()) {
			return found;
		}
		synchronized (entries) {
			for (Entry entry : entries) {
				if (entry.title != null && entry.title.toLowerCase(Locale.getDefault()).contains(q)) {
					found.add(entry);
				}
			}
		}
		return found;
	}

	public void release() {
		synchronized (entries) {
			entries.clear();
		}
		loaded = false;
	}
}
