package com.ralsadex.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the rows of the downloads provider: each change of the table is read into DownloadInfo and
 * every runnable row is handed to a DownloadThread. A restart (control 2) queues the row again; a
 * deleted row stays (reported as cancelled) and loses its file. Stops itself once nothing is runnable or running.
 */
public class TDownloadService extends Service {
    private static final int MAX_DOWNLOADS = 2;

    private final Map<Long, DownloadInfo> downloads = new HashMap<Long, DownloadInfo>();
    private SystemFacade systemFacade;
    private ThreadPoolExecutor executor;
    private ContentObserver observer;

    @Override
    public void onCreate() {
        super.onCreate();
        systemFacade = new RealSystemFacade(this);
        executor = new ThreadPoolExecutor(MAX_DOWNLOADS, MAX_DOWNLOADS, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                updateDownloads();
            }
        };
        getContentResolver().registerContentObserver(Downloads.Provider.getContentUri(this), true, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateDownloads();
        return START_STICKY;
    }

    private void updateDownloads() {
        Cursor cursor = getContentResolver().query(Downloads.Provider.getContentUri(this), null, null, null, null);
        if (cursor == null) {
            return;
        }
        boolean active = executor.getActiveCount() > 0;
        try {
            while (cursor.moveToNext()) {
                DownloadInfo.DownloadInfoReader reader = new DownloadInfo.DownloadInfoReader(cursor);
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                DownloadInfo info = downloads.get(id);
                if (info == null) {
                    info = reader.toDownloadInfo(this, systemFacade);
                    downloads.put(id, info);
                } else {
                    reader.readInto(info);
                }
                if (info.deleted) {
                    if (info.localFilepath != null) {
                        new File(info.localFilepath).delete();
                    }
                    continue;
                }
                if (info.control == 2) {
                    ContentValues values = new ContentValues();
                    values.put("status", DownloadManager2.STATUS_RUNNING);
                    values.put("reason", 0);
                    values.put("control", 0);
                    getContentResolver().update(info.getDownloadUri(), values, null, null);
                    info.status = DownloadManager2.STATUS_RUNNING;
                    info.control = 0;
                }
                active |= info.scheduleIfRunnable(executor);
            }
        } finally {
            cursor.close();
        }
        if (!active) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
