package com.ralsadex.launcherpro.common.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.launcherpro.common.importer.ContactImporter;

/**
 * Watches the URI the launcher activity registers it for; a change empties the cached contact
 * shortcuts so they are read again.
 */
public class ContactObserver extends ContentObserver {

	public ContactObserver(Context context) {
		super(new Handler(Looper.getMainLooper()));
	}

	@Override
	public void onChange(boolean selfChange) {
		ContactImporter.getInstance().clear();
	}
}
