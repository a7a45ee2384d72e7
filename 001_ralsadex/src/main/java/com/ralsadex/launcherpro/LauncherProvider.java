/*
 * Content provider backed by SQLite through DatabaseHelper. In each URI the first path segment
 * names the table and an optional second segment names a row id, which UriSpec turns into a table
 * name and WHERE clause. Writes send change notifications unless the URI's notify parameter is
 * present and not "true". Update with null values switches to running raw SQL statements joined by
 * "##". Bulk and batch writes each run inside one transaction, so a failure rolls the whole group
 * back.
 */
package com.ralsadex.launcherpro;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsadex.launcherpro.common.utils.ProviderSetup;
import com.ralsadex.launcherpro.data.db.DatabaseHelper;
import com.ralsadex.mailfeedback.MailFeedbackManager;

import java.util.ArrayList;

public class LauncherProvider extends ContentProvider {
    private DatabaseHelper dbHelper;

    public static final String AUTHORITY = "com.ralsadex.hawk.launcherpro.provider.LauncherProvider";
    public static final String QUERY_NOTIFY = "notify";

    public static final Uri DATABASE_RESET_URI = Uri
            .parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/databaseReset");
    public static final Uri DATABASE_UPGRADE_URI = Uri
            .parse("content://com.ralsadex.hawk.launcherpro.provider.LauncherProvider/databaseUpgrade");

    @Override
    public boolean onCreate() {
        // Storage, preferences and the feedback manager are set up before the database helper is
        // created; returning true reports that the provider loaded.
        ProviderSetup.setupStorage(getContext());

        ProviderSetup.setupPreferences(getContext());
        MailFeedbackManager.getInstance().init(getContext());

        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        UriSpec uriSpec = new UriSpec(uri, selection, selectionArgs);

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(uriSpec.table);
        Cursor result = qb.query(dbHelper.getReadableDatabase(), projection, uriSpec.selection,
                uriSpec.selectionArgs, null, null, sortOrder);
        // The cursor observes the request URI and its descendants, so an insert notification on a
        // row URI such as items/7 also reaches cursors on the items table URI.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri insert = null;
        // Insert accepts only a table URI; a row URI throws IllegalArgumentException.
        UriSpec uriSpec = new UriSpec(uri);
        long rowId = dbHelper.getWritableDatabase().insert(uriSpec.table, null, initialValues);

        // SQLite returns -1 on failure, which gives a null result and no notification.
        if (rowId > 0) {
            Long id = initialValues.getAsLong("id");
            // An explicit "id" in the values takes the place of the SQLite row id in the returned
            // URI; for example, id 42 inserted into a table URI returns that URI with /42
            // appended.
            insert = ContentUris.withAppendedId(uri, id != null ? id : rowId);
            notifyUriChanged(insert);
        }
        return insert;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        UriSpec uriSpec = new UriSpec(uri, selection, selectionArgs);
        int count = dbHelper.getWritableDatabase().delete(uriSpec.table, uriSpec.selection,
                uriSpec.selectionArgs);
        // Observers are notified even when no rows were deleted.
        notifyUriChanged(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        UriSpec uriSpec = new UriSpec(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int mun = 0;
        // With null values, selection carries raw statements, so "DELETE FROM a##DELETE FROM b"
        // runs two statements in one transaction and returns 1; selectionArgs are not used.
        if (null == values)
            mun = executeBatchSql(db, uriSpec.selection.split("##"));
        else
            mun = db.update(uriSpec.table, values, uriSpec.selection, uriSpec.selectionArgs);
        notifyUriChanged(uri);
        return mun;
    }

    protected int executeBatchSql(SQLiteDatabase db, String[] sqls) {
        // Returns 1 for a completed batch rather than a statement count. An empty array returns 0,
        // and a failing statement rolls back every earlier one because success was never marked.
        int result = 0;
        if (sqls != null && sqls.length > 0) {
            try {
                db.beginTransaction();
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();

                result = 1;
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Each operation may refer back to earlier results. They run in one transaction on the shared
     * writable database, so an exception in any of them undoes them all.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        if (operations == null)
            return null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int numOperations = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        db.beginTransaction();
        try {
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    /**
     * A failed row returns 0 from inside the try, so the finally block ends the transaction
     * unmarked and every row is rolled back without notification. For example, if the second of
     * three rows fails, none are kept. An empty array returns 0 and still notifies.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int result = 0;
        final UriSpec uriSpec = new UriSpec(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        final int length = values.length;
        db.beginTransaction();
        try {
            for (int i = 0; i < length; i++) {
                final long rowId = db.insert(uriSpec.table, null, values[i]);
                if (rowId < 0)
                    return 0;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        result = length;
        notifyUriChanged(uri);

        return result;
    }

    private void notifyUriChanged(Uri uri) {
        String notify = uri.getQueryParameter(QUERY_NOTIFY);
        // An absent parameter or "true" notifies; "false" or any other value suppresses the
        // notification.
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Maps a URI to a table and WHERE clause; other shapes throw IllegalArgumentException.
     */
    public static class UriSpec {
        public final String table;
        public final String selection;
        public final String[] selectionArgs;

        public UriSpec(Uri uri, String selection, String[] selectionArgs) {
            if (uri.getPathSegments().size() == 1) {
                this.table = uri.getPathSegments().get(0);
                this.selection = selection;
                this.selectionArgs = selectionArgs;
            } else if (uri.getPathSegments().size() == 2) {
                if (!TextUtils.isEmpty(selection)) {
                    throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
                }
                this.table = uri.getPathSegments().get(0);
                this.selection = "id=" + ContentUris.parseId(uri);
                this.selectionArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        /**
         * Used by insert and bulkInsert, which only accept a bare table URI and apply no
         * selection.
         */
        public UriSpec(Uri uri) {
            if (uri.getPathSegments().size() == 1) {
                this.table = uri.getPathSegments().get(0);
                this.selection = null;
                this.selectionArgs = null;
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }
    }
}
