/*
 * Keeps an in-memory copy of one download row and decides whether it may be handed to a thread
 * pool. DownloadInfoReader copies the current cursor row into a new or existing instance.
 * scheduleIfRunnable then checks the status and control fields, writes the status back to the
 * provider and submits a DownloadThread. checkConnectivity tests the active network against the
 * row's allowed network bits. The control field and the submitted task are read and written under
 * the instance's own lock, and readInto also takes that lock when it sets control.
 */
package com.ralsadex.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

class DownloadInfo {

    public static class DownloadInfoReader {
        private Cursor cursor;

        public DownloadInfoReader(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * Treats both SQL NULL and the empty string as absent, so later code only has to test for
         * null.
         */
        private String getStringOrNull(String columnName) {
            int index = cursor.getColumnIndexOrThrow(columnName);
            String cursorString = cursor.getString(index);
            if (TextUtils.isEmpty(cursorString)) {
                return null;
            } else {
                return cursorString;
            }
        }

        /**
         * getColumnIndexOrThrow throws IllegalArgumentException when the column is missing,
         * instead of reading from index -1.
         */
        private Integer getIntColumn(String columnName) {
            int index = cursor.getColumnIndexOrThrow(columnName);
            return cursor.getInt(index);
        }

        private Long getLongColumn(String columnName) {
            int index = cursor.getColumnIndexOrThrow(columnName);
            return cursor.getLong(index);
        }

        public DownloadInfo toDownloadInfo(Context context,
                                           SystemFacade systemFacade) {
            DownloadInfo downloadInfo = new DownloadInfo(context, systemFacade);
            readInto(downloadInfo);
            return downloadInfo;
        }

        /**
         * Overwrites every column-backed field, so the same instance can be refreshed from a newer
         * row; submittedTask, context and systemFacade are left untouched.
         */
        public void readInto(DownloadInfo downloadInfo) {
            downloadInfo.id = getLongColumn("_id");
            downloadInfo.uri = getStringOrNull("uri");
            downloadInfo.status = getIntColumn("status");
            downloadInfo.mimeType = Strings.normalizeMimeType(getStringOrNull("mime_type"));
            downloadInfo.totalBytes = getLongColumn("total_bytes");
            downloadInfo.currentBytes = getLongColumn("current_bytes");
            downloadInfo.deleted = getIntColumn("deleted")==1;
            downloadInfo.title = getStringOrNull("title");
            downloadInfo.description = getStringOrNull("description");
            downloadInfo.localFilepath = getStringOrNull("local_filepath");
            downloadInfo.allowedNetworkTypes = getIntColumn("allowed_network_types");
            downloadInfo.reason = getIntColumn("reason");
            // Taken because scheduleIfRunnable reads control while holding this same lock, so this
            // write cannot land in the middle of a scheduling decision.
            synchronized (downloadInfo) {
                downloadInfo.control = getIntColumn("control");
            }
        }
    }

    public long id;
    public String uri;
    public String mimeType;
    public int status;
    public boolean deleted;
    public long totalBytes;
    public long currentBytes;
    public String title;
    public String description;
    public String localFilepath;
    public int control;
    public int allowedNetworkTypes;
    public int reason;
    /**
     * Future of the last DownloadThread handed to the executor; null before the first submit and
     * again after a rejected submit.
     */
    private Future<?> submittedTask;
    private final Context context;
    private final SystemFacade systemFacade;

    private DownloadInfo(Context context, SystemFacade systemFacade) {
        this.context = context;
        this.systemFacade = systemFacade;
    }

    /**
     * Reads only the status column of row id. A missing row is reported as STATUS_RUNNING, and the
     * cursor is closed on both return paths.
     */
    public static int queryStatus(Context context, long id) {
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(Downloads.Provider.getContentUri(context), id),
                new String[]{"status"}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return DownloadManager2.STATUS_RUNNING;
            }
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public enum NetworkStatus {
        OK,
        NO_CONNECTION,
        TYPE_DISALLOWED_BY_REQUESTOR,
        BLOCKED;
    }

    /**
     * allowedNetworkTypes -1, the ~0 default of Request2, accepts any type. Otherwise the type's
     * bit must be set: type 1 gives bit 2, so allowedNetworkTypes 1 yields 1 & 2 = 0 and
     * TYPE_DISALLOWED_BY_REQUESTOR. Any type other than 0 or 1 gives bit 0 and fails unless the
     * row is unrestricted.
     */
    private NetworkStatus checkNetworkType(int netType) {
        int flags = mapNetworkTypeToFlag(netType);
        boolean noRestrict = allowedNetworkTypes == -1;
        return (noRestrict || (allowedNetworkTypes & flags) != 0) ? NetworkStatus.OK : NetworkStatus.TYPE_DISALLOWED_BY_REQUESTOR;
    }

    // Maps a connectivity type (0 or 1) to the matching allowed-network bit.
    private int mapNetworkTypeToFlag(int netType) {
        int flags;
        switch (netType) {
            case 0:
                flags = 1;
                break;
            case 1:
                flags = 2;
                break;
            default:
                flags = 0;
                break;
        }
        return flags;
    }

    /**
     * Control 1 is the value DownloadManager2.pause writes. Any other control value, combined with
     * status 2 or 4, counts as runnable.
     */
    private boolean isRunnable() {
        return (control != 1)
                && (status == DownloadManager2.STATUS_RUNNING || status == DownloadManager2.STATUS_PAUSED);
    }

    public Uri getDownloadUri() {
        return ContentUris.withAppendedId(Downloads.Provider.getContentUri(context), id);
    }

    /**
     * Holds at most one unfinished task per instance, and calls on one instance are serialized by
     * the lock. When the pool is at its maximum active count, nothing is submitted but isRunnable
     * is still returned. On submit the row is first written as STATUS_PAUSED / 400. On rejection
     * the task is cleared and the row is written as STATUS_RUNNING / 200. Once a task has ended,
     * the status stored now decides, since the fields may have been read before that task wrote its end.
     */
    public boolean scheduleIfRunnable(ThreadPoolExecutor executor) {
        synchronized (this) {
            boolean isRunnable = isRunnable();
            // A task that exists but is not done blocks a second submit, which keeps at most one
            // live DownloadThread per instance.
            boolean activeScheduled = submittedTask != null && !submittedTask.isDone();
            if (isRunnable && submittedTask != null && !activeScheduled) {
                status = queryStatus(context, id);
                isRunnable = isRunnable();
            }
            // ThreadPoolExecutor documents getActiveCount as approximate, so this is a best-effort
            // check and the submit below can still be rejected.
            boolean canScheduleMoreTasks = executor.getActiveCount() < executor.getMaximumPoolSize();
            if (isRunnable && !activeScheduled && canScheduleMoreTasks) {
                if (status != DownloadManager2.STATUS_PAUSED) {
                    status = DownloadManager2.STATUS_PAUSED;
                    reason = DownloadManager2.HTTP_BAD_REQUEST;
                    ContentValues values = new ContentValues();
                    values.put("status", status);
                    values.put("reason", reason);
                    context.getContentResolver().update(getDownloadUri(), values, null, null);
                }
                // The thread receives this instance itself rather than a copy of its fields.
                DownloadThread downloadThread = new DownloadThread(context, systemFacade, this);
                try {
                    submittedTask = executor.submit(downloadThread);
                } catch (RejectedExecutionException e) {
                    submittedTask = null;
                    status = DownloadManager2.STATUS_RUNNING;
                    reason = DownloadManager2.REASON_CANNOT_RESUME;
                    ContentValues values = new ContentValues();
                    values.put("status", status);
                    values.put("reason", reason);
                    context.getContentResolver().update(getDownloadUri(), values, null, null);
                }
            }
            return isRunnable;
        }
    }

    /**
     * Checks run in a fixed order: no network or a disconnected one first, then a blocked one, and
     * only then the type test. A connected but blocked network is therefore reported as BLOCKED,
     * never as a type mismatch.
     */
    public NetworkStatus checkConnectivity() {
        NetworkInfo info = systemFacade.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.NO_CONNECTION;
        }
        if (NetworkInfo.DetailedState.BLOCKED.equals(info.getDetailedState())) {
            return NetworkStatus.BLOCKED;
        }
        return checkNetworkType(info.getType());
    }
}
