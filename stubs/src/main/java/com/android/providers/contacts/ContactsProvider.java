// Stand-in for the phone's contacts provider (authority com.android.contacts), which the launcher's search index
// reads: content://com.android.contacts/contacts lists the contacts named in contacts/contacts.txt (one a line) with
// the asked columns of _id, lookup and display_name. The runner registers it with Robolectric.
package com.android.providers.contacts;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.provider.ReadOnlyProvider;

public class ContactsProvider extends ReadOnlyProvider {

    private String[] names;

    @Override
    public boolean onCreate() {
        try (InputStream in = ContactsProvider.class.getResourceAsStream("/contacts/contacts.txt")) {
            names = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!ContactsContract.Contacts.CONTENT_URI.equals(uri)) {
            return null;
        }
        String[] columns = projection != null ? projection : new String[] {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < names.length; i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                if (ContactsContract.Contacts._ID.equals(columns[c])) {
                    row[c] = i + 1;
                } else if (ContactsContract.Contacts.LOOKUP_KEY.equals(columns[c])) {
                    row[c] = "lookup" + (i + 1);
                } else if (ContactsContract.Contacts.DISPLAY_NAME.equals(columns[c])) {
                    row[c] = names[i];
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.Contacts.CONTENT_TYPE;
    }
}
