package com.ralsadex.tw.tw;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.download.DownloadManager2;
import com.ralsadex.hawk.provider.WallpaperContract;
import com.ralsadex.hawk.wallpaper.FileUtils;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's downloads: one task per key (a theme's package name, a wallpaper's id) on the
 * download manager, kept across starts, with its status and bytes for the screens. Statuses: 1
 * waiting, 2 downloading, 3 paused, 5 failed. A finished theme whose file has the expected MD5 goes
 * into the local theme database, a wallpaper into the downloaded wallpapers (WallpaperContract), and
 * its task ends (getDownloadData gives null).
 */
public class TWDownloadHelp {
    private static final String TAG = "TWDownloadHelp";
    private static final String PREFS = "tw_download_tasks";

    public static final int STATUS_WAITING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FAILED = 5;
    /** reason of a finished download whose file does not have the expected MD5 */
    public static final int REASON_MD5_MISMATCH = 700;

    public interface DataListener {
        void onDataChange();
    }

    /**
     * What addTask asks of the screen. The theme and wallpaper screens name the same jobs
     * differently; each name reaches the other.
     */
    public interface TaskCallback {
        DownloadManager2.Request2 getRequest();

        String getMd5();

        default Bitmap getThumbnail() {
            return getPreviewBitmap();
        }

        default Bitmap getPreviewBitmap() {
            return getThumbnail();
        }

        default String getTaskKey() {
            return getTitle();
        }

        default String getTitle() {
            return getTaskKey();
        }

        default void onTaskFinished() {
            onTaskComplete();
        }

        default void onTaskComplete() {
            onTaskFinished();
        }
    }

    public static class DownloadData {
        public int status;
        public int reason;
        /** 0 new theme, 2 theme update, 1 wallpaper */
        public int type;
        public long totalBytes;
        public long bytesDownloaded;
    }

    private static class Task {
        long downloadId;
        String md5;
        String filePath;
        /** the finished file failed its MD5; cleared once the retry runs */
        boolean md5Failed;
        final DownloadData data = new DownloadData();
    }

    private final Context mContext;
    private final DownloadManager2 mDownloadManager;
    private final Map<String, Task> mTasks = new HashMap<String, Task>();
    private final List<DataListener> mListeners = new ArrayList<DataListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Handler mWorkHandler;
    private volatile boolean mInitFinish;

    public TWDownloadHelp(Context context) {
        mContext = context.getApplicationContext();
        mDownloadManager = new DownloadManager2(mContext);
        HandlerThread thread = new HandlerThread("tw_download");
        thread.start();
        mWorkHandler = new Handler(thread.getLooper());
        mContext.getContentResolver().registerContentObserver(DownloadManager2.getContentUri(mContext), true,
                new ContentObserver(mWorkHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        refresh();
                    }
                });
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                loadTasks();
                mInitFinish = true;
                refresh();
                if (!mTasks.isEmpty()) {
                    DownloadManager2.startDownloadService(mContext);
                }
            }
        });
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void loadTasks() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                Task task = new Task();
                task.downloadId = json.getLong("id");
                task.md5 = json.optString("md5", null);
                task.filePath = json.optString("path", null);
                task.data.type = json.optInt("type");
                task.data.status = STATUS_WAITING;
                synchronized (mTasks) {
                    mTasks.put(entry.getKey(), task);
                }
            } catch (JSONException e) {
                Log.w(TAG, "error", e);
            }
        }
    }

    private void saveTask(String key, Task task) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", task.downloadId);
            json.put("md5", task.md5);
            json.put("path", task.filePath);
            json.put("type", task.data.type);
            prefs().edit().putString(key, json.toString()).apply();
        } catch (JSONException e) {
            Log.w(TAG, "error", e);
        }
    }

    private void endTask(String key) {
        synchronized (mTasks) {
            mTasks.remove(key);
        }
        prefs().edit().remove(key).apply();
    }

    /**
     * Reads every task's row (on the work thread) and tells the listeners.
     */
    private void refresh() {
        List<String> keys;
        synchronized (mTasks) {
            keys = new ArrayList<String>(mTasks.keySet());
        }
        for (String key : keys) {
            Task task = mTasks.get(key);
            DownloadManager2.DownloadEntry[] entries = mDownloadManager.queryDownloads(task.downloadId);
            if (entries.length == 0 || entries[0].status == DownloadManager2.STATUS_CANCELED) {
                endTask(key);
                continue;
            }
            DownloadManager2.DownloadEntry entry = entries[0];
            task.data.totalBytes = entry.totalBytes;
            task.data.bytesDownloaded = entry.currentBytes;
            task.data.reason = entry.reason;
            switch (entry.status) {
                case DownloadManager2.STATUS_RUNNING:
                    task.md5Failed = false;
                    task.data.status = STATUS_WAITING;
                    break;
                case DownloadManager2.STATUS_PAUSED:
                    task.md5Failed = false;
                    task.data.status = entry.currentBytes > 0 ? STATUS_RUNNING : STATUS_WAITING;
                    break;
                case DownloadManager2.STATUS_SUCCESSFUL:
                    if (entry.reason == DownloadManager2.REASON_TOO_MANY_REDIRECTS) {
                        task.data.status = STATUS_PAUSED;
                    } else if (task.md5Failed) {
                        task.data.status = STATUS_FAILED;
                        task.data.reason = REASON_MD5_MISMATCH;
                    } else {
                        finishTask(key, task);
                    }
                    break;
                default:
                    task.data.status = STATUS_FAILED;
                    break;
            }
        }
        notifyListeners();
    }

    /**
     * A finished file with the expected MD5 ends the task (a theme joins the local themes);
     * otherwise the file goes and the task fails, to be retried.
     */
    private void finishTask(String key, Task task) {
        File file = new File(task.filePath);
        String md5 = null;
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            md5 = FileUtils.readText(input);
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        } finally {
            IoUtils.closeQuietly(input);
        }
        if (!TextUtils.isEmpty(task.md5) && !task.md5.equalsIgnoreCase(md5)) {
            file.delete();
            task.md5Failed = true;
            task.data.status = STATUS_FAILED;
            task.data.reason = REASON_MD5_MISMATCH;
            return;
        }
        if (task.data.type != 1) {
            LocalTDBHelp.addTheme(mContext, task.filePath, task.md5);
        } else {
            ContentValues values = new ContentValues();
            values.put(WallpaperContract.COLUMN_WALLPAPER_ID, key);
            values.put(WallpaperContract.COLUMN_FILE_PATH, task.filePath);
            mContext.getContentResolver().insert(WallpaperContract.getContentUri(mContext), values);
        }
        endTask(key);
    }

    private void notifyListeners() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : new ArrayList<DataListener>(mListeners)) {
                    listener.onDataChange();
                }
            }
        });
    }

    public boolean isInitFinish() {
        return mInitFinish;
    }

    public void addDataListener(DataListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        mListeners.remove(listener);
    }

    public DownloadData getDownloadData(String key) {
        synchronized (mTasks) {
            Task task = mTasks.get(key);
            return task == null ? null : task.data;
        }
    }

    /**
     * Enqueues the callback's request under the key (on the work thread), then calls back
     * onTaskFinished on the main thread.
     */
    public void addTask(final String key, final TaskCallback callback, final int type) {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadManager2.Request2 request = callback.getRequest();
                request.setTitle(callback.getTaskKey());
                Task task = new Task();
                task.md5 = callback.getMd5();
                task.data.type = type;
                task.data.status = STATUS_WAITING;
                task.downloadId = mDownloadManager.enqueue(request);
                task.filePath = mDownloadManager.queryDownloads(task.downloadId)[0].localFilepath;
                synchronized (mTasks) {
                    mTasks.put(key, task);
                }
                saveTask(key, task);
                DownloadManager2.startDownloadService(mContext);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTaskFinished();
                    }
                });
                notifyListeners();
            }
        });
    }

    private Task getTask(String key) {
        synchronized (mTasks) {
            return mTasks.get(key);
        }
    }

    public void pauseTask(String key) {
        Task task = getTask(key);
        if (task != null) {
            mDownloadManager.pause(task.downloadId);
        }
    }

    public void resumeTask(String key) {
        Task task = getTask(key);
        if (task != null) {
            mDownloadManager.resume(task.downloadId);
            DownloadManager2.startDownloadService(mContext);
        }
    }

    public void resetTask(String key) {
        Task task = getTask(key);
        if (task != null) {
            task.data.status = STATUS_WAITING;
            mDownloadManager.restart(task.downloadId);
            DownloadManager2.startDownloadService(mContext);
        }
    }

    /**
     * Percent of the total, 0 while the total is unknown.
     */
    public static int getDownloadProgress(long bytesDownloaded, long totalBytes) {
        return totalBytes > 0 ? (int) (bytesDownloaded * 100 / totalBytes) : 0;
    }
}
