package com.ralsadex.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one download row: fetches its uri into local_filepath, going on from current_bytes with a
 * Range request when the file holds them, and writes current_bytes, total_bytes and the status as
 * it goes. Stops where it is when the row is paused (control 1) or deleted.
 */
class DownloadThread implements Runnable {
    private static final String TAG = "DownloadThread";
    private static final int BUFFER_SIZE = 8192;
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final Context context;
    private final SystemFacade systemFacade;
    private final DownloadInfo info;

    DownloadThread(Context context, SystemFacade systemFacade, DownloadInfo info) {
        this.context = context;
        this.systemFacade = systemFacade;
        this.info = info;
    }

    @Override
    public void run() {
        long current = 0;
        try {
            if (info.checkConnectivity() != DownloadInfo.NetworkStatus.OK) {
                finish(DownloadManager2.STATUS_FAILED, DownloadManager2.REASON_NETWORK_ERROR, info.currentBytes);
                return;
            }
            File file = new File(info.localFilepath);
            if (!isOwnFile(file) && !systemFacade.hasPermissionsGranted()
                    && !systemFacade.hasWriteExternalPermission()) {
                finish(DownloadManager2.STATUS_FAILED, DownloadManager2.REASON_FILE_ERROR, info.currentBytes);
                return;
            }
            file.getParentFile().mkdirs();
            // Bytes already on disk count only when they are the ones the row recorded.
            current = file.exists() && file.length() == info.currentBytes ? info.currentBytes : 0;

            HttpURLConnection connection = (HttpURLConnection) new URL(info.uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (current > 0) {
                connection.setRequestProperty("Range", "bytes=" + current + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                current = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect();
                finish(DownloadManager2.STATUS_FAILED, code, current);
                return;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : current + length;
            long available = systemFacade.getAvailableBytes(file.getParent());
            if (length > 0 && available >= 0 && available < length) {
                connection.disconnect();
                finish(DownloadManager2.STATUS_FAILED, DownloadManager2.REASON_INSUFFICIENT_SPACE, current);
                return;
            }
            ContentValues values = new ContentValues();
            values.put("total_bytes", total);
            values.put("current_bytes", current);
            if (connection.getContentType() != null) {
                values.put("mime_type", Strings.normalizeMimeType(connection.getContentType()));
            }
            context.getContentResolver().update(info.getDownloadUri(), values, null, null);

            InputStream in = null;
            OutputStream out = null;
            try {
                in = connection.getInputStream();
                out = new FileOutputStream(file, current > 0);
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastUpdate = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastUpdate >= PROGRESS_INTERVAL_MS) {
                        lastUpdate = System.currentTimeMillis();
                        out.flush();
                        if (!writeProgress(current)) {
                            return;
                        }
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                connection.disconnect();
            }
            if (total >= 0 && current < total) {
                finish(DownloadManager2.STATUS_FAILED, DownloadManager2.REASON_HTTP_DATA_ERROR, current);
                return;
            }
            ContentValues done = new ContentValues();
            done.put("total_bytes", current);
            context.getContentResolver().update(info.getDownloadUri(), done, null, null);
            finish(DownloadManager2.STATUS_SUCCESSFUL, HttpURLConnection.HTTP_OK, current);
        } catch (IOException e) {
            Log.w(TAG, "download " + info.id + " broke off", e);
            finish(DownloadManager2.STATUS_FAILED, DownloadManager2.REASON_HTTP_DATA_ERROR,
                    Math.max(current, info.currentBytes));
        }
    }

    private boolean isOwnFile(File file) {
        String path = file.getAbsolutePath();
        File external = context.getExternalFilesDir(null);
        return path.startsWith(context.getFilesDir().getParent())
                || (external != null && path.startsWith(external.getParent()));
    }

    /**
     * Writes the bytes so far; false when the row was paused or deleted meanwhile, so the thread
     * stops (a paused row keeps its bytes for the resume).
     */
    private boolean writeProgress(long current) {
        ContentValues values = new ContentValues();
        values.put("current_bytes", current);
        context.getContentResolver().update(info.getDownloadUri(), values, null, null);
        Cursor cursor = context.getContentResolver().query(info.getDownloadUri(),
                new String[]{"control", "deleted"}, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(0) != 1 && cursor.getInt(1) != 1;
        } finally {
            cursor.close();
        }
    }

    private void finish(int status, int reason, long current) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("reason", reason);
        values.put("current_bytes", current);
        context.getContentResolver().update(info.getDownloadUri(), values, null, null);
    }
}
