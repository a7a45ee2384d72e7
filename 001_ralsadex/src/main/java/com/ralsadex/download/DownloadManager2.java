/*
 * Client-side API that turns download requests and control actions into content provider
 * operations on the downloads table. enqueue inserts a row built by Request2. pause, resume and
 * restart write the control column, and remove writes the deleted column. query2 builds a
 * selection from ids and status filter bits and turns each returned row into a DownloadEntry.
 * Multi-row updates bind one ? placeholder per id, and DownloadInfo reads the same control and
 * status columns when deciding what to run.
 */
package com.ralsadex.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class DownloadManager2 {

    /**
     * Numeric codes reused as reason values: HTTP_BAD_REQUEST is written by
     * DownloadInfo.scheduleIfRunnable, and HTTP_CANCELED_CODE is set by readFromCursor for deleted
     * rows.
     */
    public static final int HTTP_USE_PROXY = 305;
    public static final int HTTP_UNUSED_306 = 306;
    public static final int HTTP_TEMP_REDIRECT = 307;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int HTTP_CANCELED_CODE = 600;
    private static final String TAG = "TDownloadManager";

    private final Context context;

    private final Uri contentUri;

    public DownloadManager2(Context context) {
        // Derived from the caller's context; only the application context is kept after this line.
        contentUri = Downloads.Provider.getContentUri(context);
        this.context = context.getApplicationContext();
    }

    public static int getCancelledStatus() {
        return STATUS_FAILED;
    }

    // Updates only rows whose status is not STATUS_FAILED.
    private int updateRowsFiltered(ContentValues values, long... ids) {

        // An empty array is rejected too, with the same message.
        if (ids == null || ids.length == 0)
            throw new IllegalArgumentException(
                    "input param 'ids' can't be null");

        // A single id uses the row URI with the status value as a bound argument. Several ids use
        // the ORed id selection, where STATUS_FAILED is written into the SQL text and only the ids
        // are bound.
        if (ids.length == 1)
            return context.getContentResolver().update(ContentUris.withAppendedId(contentUri, ids[0]), values, "status != ?",
                                                       new String[]{Integer.toString(STATUS_FAILED)});

        else
            return context.getContentResolver().update(contentUri, values, buildIdSelectionNotCanceled(ids),
                                                        toStringIds(ids));

    }

    public static Uri getContentUri(Context context) {
        return Downloads.Provider.getContentUri(context);
    }

    /**
     * Quotes the number, so statusClause("=", 2) gives status='2'.
     */
    private String statusClause(String operator, int value) {
        return "status" + operator + "'" + value + "'";
    }

    /**
     * Puts the separator only between pieces. An empty list gives the empty string, and a single
     * piece comes back unchanged.
     */
    private String joinWithSeparator(String separater, Iterable<String> pieces) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String piece : pieces) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(separater);
            }
            builder.append(piece);
        }
        return builder.toString();
    }

    /**
     * Same dispatch as updateRowsFiltered but with no status condition, so rows in any status are
     * written.
     */
    private int updateRows(ContentValues values, long... ids) {
        if (ids == null || ids.length == 0)
            throw new IllegalArgumentException(
                    "input param 'ids' can't be null");

        if (ids.length == 1)
            return context.getContentResolver()
                    .update(ContentUris.withAppendedId(contentUri, ids[0]),
                            values, null, null);

        else
            return context.getContentResolver().update(contentUri, values,
                    buildIdSelection(ids), toStringIds(ids));

    }

    public static String getVersion() {
        return "1.0.5.release";
    }

    /**
     * Starts TDownloadService through an explicit intent.
     */
    public static void startDownloadService(Context context) {
        context.startService(new Intent(context, TDownloadService.class));
    }

    /**
     * Bind arguments, in the same order as the placeholders of buildIdSelection.
     */
    static String[] toStringIds(long[] ids) {
        String[] strings = new String[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            strings[i] = Long.toString(ids[i]);
        }
        return strings;
    }

    /**
     * Emits one placeholder per id: ids {4, 7} give "(_id = ? OR _id = ? )", bound to "4" and "7"
     * by toStringIds.
     */
    static String buildIdSelection(long[] ids) {
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        for (int i = 0; i < ids.length; ++i) {
            if (i > 0) {
                selection.append("OR ");
            }
            selection.append("_id");
            selection.append(" = ? ");
        }
        selection.append(")");
        return selection.toString();
    }

    /**
     * Same id list, ANDed with a status test: ids {4, 7} give "(_id = ? OR _id = ? ) and (status
     * != 5)".
     */
    static String buildIdSelectionNotCanceled(long[] ids) {
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        for (int i = 0; i < ids.length; ++i) {
            if (i > 0) {
                selection.append("OR ");
            }
            selection.append("_id");
            selection.append(" = ? ");
        }
        selection.append(")").append(" and ").append("(")
                .append("status").append(" != ")
                .append(Integer.toString(STATUS_FAILED)).append(")");
        return selection.toString();
    }

    /**
     * Writes control 0 to each listed row whose status is not STATUS_FAILED. Failed rows keep
     * their control value.
     */
    private int resumeRows(long... ids) {
        ContentValues values = new ContentValues();
        values.put("control", 0);
        return updateRowsFiltered(values, ids);
    }

    /**
     * Writes control 1, with the same exclusion of STATUS_FAILED rows as resumeRows.
     */
    private int pauseRows(long... ids) {
        ContentValues values = new ContentValues();
        values.put("control", 1);
        return updateRowsFiltered(values, ids);
    }

    /**
     * Writes control 2 whatever the row's status, unlike pause and resume, which skip failed rows.
     */
    private int restartRows(long... ids) {
        ContentValues values = new ContentValues();
        values.put("control",
                2);
        return updateRows(values, ids);
    }

    /**
     * Only writes deleted 1. readFromCursor then reports such rows as STATUS_CANCELED with reason
     * 600.
     */
    private int markDeleted(long... ids) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        return updateRows(values, ids);
    }

    public int remove(long... ids) {
        return markDeleted(ids);
    }

    /**
     * insert returns the new row's URI, whose last path segment is the numeric id. toContentValues
     * asserts that a destination path was set first.
     */
    public long enqueue(Request2 request) {
        ContentValues values = request.toContentValues();
        Uri downloadUri = context.getContentResolver()
                .insert(contentUri, values);
        return Long.parseLong(downloadUri.getLastPathSegment());
    }

    /**
     * filter is an OR of FILTER_* bits, and null means no status restriction. A null or empty ids
     * array means no id restriction. For example, filter 3 (FILTER_RUNNING | FILTER_PAUSED) with
     * no ids gives "(status='2' OR status='4')".
     */
    public DownloadEntry[] query2(Integer filter, long... ids) {

        // Selection fragments are later joined with AND. args stays null when no ids are given, so
        // no bind values are passed.
        List<String> selectList = new ArrayList<String>();
        String[] args = null;

        if (ids != null && ids.length > 0) {
            selectList.add(buildIdSelection(ids));
            args = toStringIds(ids);
        }

        // Each set bit adds one equality clause; bits outside the five FILTER_* values are
        // ignored.
        if (filter != null) {
            List<String> statusClauses = new ArrayList<String>();
            if ((filter.intValue() & FILTER_RUNNING) != 0) {
                statusClauses.add(statusClause("=", STATUS_RUNNING));
            }
            if ((filter.intValue() & FILTER_PAUSED) != 0) {
                statusClauses.add(statusClause("=", STATUS_PAUSED));
            }
            if ((filter.intValue() & FILTER_SUCCESSFUL) != 0) {
                statusClauses.add(statusClause("=", STATUS_SUCCESSFUL));
            }
            if ((filter.intValue() & FILTER_FAILED) != 0) {
                statusClauses.add(statusClause("=", STATUS_FAILED));
            }
            if ((filter.intValue() & FILTER_PENDING) != 0) {
                statusClauses.add(statusClause("=", STATUS_PENDING));
            }
            String statusSelection = joinWithSeparator(" OR ", statusClauses);
            // The parentheses keep the OR list as one term when it is ANDed with the id clause.
            selectList.add(statusSelection.length() == 0 ? statusSelection : "(" + statusSelection + ")");
        }

        String selection = joinWithSeparator(" AND ", selectList);

        Cursor cursor = context.getContentResolver().query(contentUri, null,
                selection, args, null);

        DownloadEntry[] result = null;

        // A null cursor yields an empty array rather than null.
        if (cursor == null) {
            result = new DownloadEntry[0];
        } else {
            // The array is sized from getCount. moveToNext starts from before the first row, so
            // index i follows the row position.
            result = new DownloadEntry[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {

                DownloadEntry downloadInfo = new DownloadEntry();
                downloadInfo.readFromCursor(cursor);
                result[i] = downloadInfo;
            }
            cursor.close();
        }
        return result;
    }

    public static class Request2 {

        private Uri uri;
        private CharSequence title;
        private CharSequence description;
        private String localFilepath;
        private String mimeType;
        /**
         * ~0 is -1, with all bits set, which DownloadInfo.checkNetworkType treats as no
         * restriction.
         */
        private int allowedNetworkTypes = ~0;
        /**
         * Bits for setAllowedNetworkTypes, combined with OR: 1 | 2 = 3 allows both.
         */
        public static final int TYPE_ALLOWED_NETWORK_WIFI = 1;
        public static final int TYPE_ALLOWED_NETWORK_MOBILE = 2;

        /**
         * Throws NullPointerException for null and IllegalArgumentException for any scheme other
         * than exactly "http" or "https", so a bad URI fails at construction rather than at
         * enqueue.
         */
        public Request2(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            String scheme = uri.getScheme();
            if (scheme == null
                    || (!scheme.equals("http") && !scheme.equals("https"))) {
                throw new IllegalArgumentException(
                        "Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        /**
         * Stores value.toString(), so CharSequence titles and descriptions are saved as plain
         * strings; a null value leaves the key out entirely.
         */
        private void putIfNotNull(ContentValues contentValues, String key,
                                  Object value) {
            if (value != null) {
                contentValues.put(key, value.toString());
            }
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            // junit Assert throws AssertionFailedError here, so setDestinationFilepath with a
            // non-empty path must be called before enqueue.
            Assert.assertTrue(uri != null);
            Assert.assertTrue(!TextUtils.isEmpty(localFilepath));
            values.put("uri", uri.toString());
            values.put("local_filepath",
                    localFilepath);

            putIfNotNull(values, "title", title);
            putIfNotNull(values, "mime_type", mimeType);
            putIfNotNull(values, "description",
                    description);

            values.put("allowed_network_types",
                    allowedNetworkTypes);
            return values;
        }

        /**
         * Takes an OR of the TYPE_ALLOWED_NETWORK_* bits; -1 lifts the restriction.
         */
        public Request2 setAllowedNetworkTypes(int flags) {
            allowedNetworkTypes = flags;
            return this;
        }

        public Request2 setTitle(CharSequence t) {
            title = t;
            return this;
        }

        public Request2 setDestinationFilepath(String path) {
            localFilepath = path;
            return this;
        }

        public Request2 setDescription(CharSequence d) {
            description = d;
            return this;
        }

        public Request2 setMimeType(String mime) {
            mimeType = mime;
            return this;
        }
    }

    public static class DownloadEntry {

        public long id;

        public String uri;

        public int status;

        public int reason;

        public String mimeType;

        public long totalBytes;

        public long currentBytes;

        public String title;

        public String description;

        public String localFilepath;

        /**
         * getColumnIndex returns -1 for a missing column, and the catch-all only logs. A failure
         * partway through therefore leaves earlier fields set and later ones at their defaults.
         */
        void readFromCursor(Cursor cursor) {
            try {
                id = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                uri = cursor.getString(cursor
                        .getColumnIndex("uri"));
                status = cursor.getInt(cursor
                        .getColumnIndex("status"));
                reason = cursor.getInt(cursor
                        .getColumnIndex("reason"));
                mimeType = cursor
                        .getString(cursor
                                .getColumnIndex("mime_type"));
                totalBytes = cursor
                        .getLong(cursor
                                .getColumnIndex("total_bytes"));
                currentBytes = cursor
                        .getLong(cursor
                                .getColumnIndex("current_bytes"));
                title = cursor.getString(cursor
                        .getColumnIndex("title"));
                description = cursor
                        .getString(cursor
                                .getColumnIndex("description"));
                localFilepath = cursor
                        .getString(cursor
                                .getColumnIndex("local_filepath"));
                int control = cursor
                        .getInt(cursor
                                .getColumnIndex("control"));

                // An active row whose control flag is 1 is reported with status 3 and reason 300.
                if ((status == STATUS_RUNNING || status == STATUS_PAUSED)
                        && control == 1) {
                    status = STATUS_SUCCESSFUL;
                    reason = REASON_TOO_MANY_REDIRECTS;
                }

                // Checked after the control rule, so deletion wins: a row with status 2, control 1
                // and deleted 1 ends as status 6, reason 600.
                int deletedFlag = cursor
                        .getInt(cursor
                                .getColumnIndex("deleted"));
                if (deletedFlag == 1) {
                    status = STATUS_CANCELED;
                    reason = HTTP_CANCELED_CODE;
                }

            } catch (Exception ex) {
                Log.w(TAG, "error", ex);
            }

        }

        @Override
        public String toString() {
            return "mId = " + id + "," + "mStatus = " + status + ","
                    + "mReason,= " + reason + "," + "mTotalBytes = "
                    + totalBytes + "," + "mCurrentBytes = " + currentBytes;
        }
    }

    /**
     * Bit flags for query2: FILTER_RUNNING | FILTER_FAILED = 1 | 8 = 9 selects statuses 2 and 5.
     */
    public static final int FILTER_RUNNING = 1;

    public static final int FILTER_PAUSED = 1 << 1;

    public static final int FILTER_SUCCESSFUL = 1 << 2;

    public static final int FILTER_FAILED = 1 << 3;

    public static final int FILTER_PENDING = 1 << 4;

    /**
     * Values of the status column. Each FILTER_* bit matches one of the first five;
     * STATUS_CANCELED has no filter bit and is set by readFromCursor for deleted rows.
     */
    public static final int STATUS_PENDING = 1;

    public static final int STATUS_RUNNING = 2;

    public static final int STATUS_SUCCESSFUL = 3;

    public static final int STATUS_PAUSED = 4;

    public static final int STATUS_FAILED = 5;

    public static final int STATUS_CANCELED = 6;

    /**
     * Reason codes stored alongside a status; 200 is written by DownloadInfo when a submit is
     * rejected.
     */
    public static final int REASON_UNKNOWN = 100;

    public static final int REASON_RETRY_LATER = 101;

    public static final int REASON_NETWORK_ERROR = 102;

    public static final int REASON_PAUSED_NETWORK = 103;

    public static final int REASON_PAUSED_WAITING = 104;

    public static final int REASON_PAUSED_QUEUED = 105;

    public static final int REASON_INSUFFICIENT_SPACE = 106;

    public static final int REASON_DEVICE_NOT_FOUND = 107;

    public static final int REASON_FILE_ERROR = 108;

    public static final int REASON_CANNOT_RESUME = 200;

    public static final int REASON_TOO_MANY_REDIRECTS = 300;

    public static final int REASON_HTTP_DATA_ERROR = 301;

    public static final int REASON_UNHANDLED_HTTP_CODE = 302;

    public static final int REASON_HTTP_ERROR = 303;

    public static final int REASON_HTTP_REDIRECT = 304;

    /**
     * Returns the provider's count of updated rows; failed rows are excluded from the update and
     * so from the count.
     */
    public int resume(long... ids) {
        return resumeRows(ids);
    }

    public int pause(long... ids) {
        return pauseRows(ids);
    }

    /**
     * Returns the count of updated rows; rows in any status are included.
     */
    public int restart(long... ids) {
        return restartRows(ids);
    }

    /**
     * Applies no status filter: returns all rows, or only the given ids.
     */
    public DownloadEntry[] queryDownloads(long... ids) {
        return query2(null, ids);
    }
}
