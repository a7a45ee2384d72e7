package com.ralsadex.mie.launcher.lscreen.view.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.utils.FileManager;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 壁纸下载/设置任务：progressType 0x01 为下载，0x02 为设置，3 为下载并设置
 */
public class WallpaperDownloadTask extends WorkTask<Void, Void, File> {

	static final int TYPE_DOWNLOAD = 0x01;
	static final int TYPE_SETTING = 0x02;

	public interface OnProgressCallback {
		void onProgressUpdate(String path, long currentBytes, long totalBytes, int progressType);

		void onSetWallpaper(boolean success, File file);

		void onCanceled(String path);

		void setInit(String path);

		void showMessage(String url, String msg);
	}

	/**
	 * url -> 正在运行的任务
	 */
	private static Map<String, WallpaperDownloadTask> taskMap = new HashMap<String, WallpaperDownloadTask>();

	private Context mContext;
	private String mUrl;
	private int mProgressType;
	private OnProgressCallback mCallback;
	private long mCurrentBytes;
	private long mTotalBytes;

	private WallpaperDownloadTask(Context context, String url, int progressType, OnProgressCallback callback) {
		mContext = context;
		mUrl = url;
		mProgressType = progressType;
		mCallback = callback;
	}

	public static File getWallpaperSaveFile(String url) {
		return new File(FileManager.WALLPAPER, "wallpaper_" + Integer.toHexString(url.hashCode()) + ".jpg");
	}

	/**
	 * 将回调绑定到该壁纸正在运行的任务上，并显示其进度
	 */
	public static void bindWallpaper(Context context, String url, String id, OnProgressCallback callback) {
		WallpaperDownloadTask task = taskMap.get(url);
		if (task != null) {
			task.mCallback = callback;
			callback.onProgressUpdate(url, task.mCurrentBytes, task.mTotalBytes, task.mProgressType);
		} else {
			callback.setInit(url);
		}
	}

	public static void download(Context context, String url, String id, OnProgressCallback callback) {
		start(context, url, TYPE_DOWNLOAD, callback);
	}

	public static void settingWallpaper(Context context, String url, String id, OnProgressCallback callback) {
		start(context, url, TYPE_DOWNLOAD | TYPE_SETTING, callback);
	}

	private static void start(Context context, String url, int progressType, OnProgressCallback callback) {
		if (taskMap.containsKey(url)) {
			return;
		}
		WallpaperDownloadTask task = new WallpaperDownloadTask(context, url, progressType, callback);
		taskMap.put(url, task);
		callback.onProgressUpdate(url, 0, 0, progressType);
		task.execute();
	}

	public static void cancelTask(Context context, String url, String id, OnProgressCallback callback) {
		WallpaperDownloadTask task = taskMap.remove(url);
		if (task != null) {
			task.cancel(true);
		}
		callback.onCanceled(url);
	}

	/**
	 * 设置壁纸，在后台线程调用；结果在主线程回调
	 */
	public static void setWallpaper(Context context, final File file, final OnProgressCallback callback) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			WallpaperManager.getInstance(context).setStream(in);
		} finally {
			in.close();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSetWallpaper(true, file);
			}
		});
	}

	@Override
	public File workInBackground(Void... params) throws TaskException {
		File file = getWallpaperSaveFile(mUrl);
		File tempFile = new File(file.getPath() + ".tmp");
		if (!download(mUrl, tempFile) || !tempFile.renameTo(file)) {
			tempFile.delete();
			return null;
		}
		if ((mProgressType & TYPE_SETTING) > 0) {
			try {
				setWallpaper(mContext, file, mCallback);
			} catch (Exception e) {
				Logger.printExc(WallpaperDownloadTask.class, e);
				throw new TaskException("-1", e.getMessage());
			}
		}
		return file;
	}

	@Override
	protected void onDownloadStart(long totalBytes) {
		mTotalBytes = totalBytes;
	}

	@Override
	protected void onDownloadProgress(long currentBytes, long totalBytes) {
		mCurrentBytes = currentBytes;
		final long current = currentBytes;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					mCallback.onProgressUpdate(mUrl, current, mTotalBytes > 0 ? mTotalBytes : current, mProgressType);
				}
			}
		});
	}

	@Override
	protected void onSuccess(File file) {
		super.onSuccess(file);
		if ((mProgressType & TYPE_SETTING) > 0) {
			mCallback.showMessage(mUrl, mContext.getString(R.string.txt_set_wallpaper_suc));
		} else {
			mCallback.showMessage(mUrl, mContext.getString(R.string.txt_save_wallpaper_suc));
		}
	}

	@Override
	protected void onFailure(TaskException exception) {
		super.onFailure(exception);
		mCallback.setInit(mUrl);
		if ((mProgressType & TYPE_SETTING) > 0) {
			mCallback.showMessage(mUrl, mContext.getString(R.string.txt_set_wallpaper_fail));
		} else {
			mCallback.showMessage(mUrl, mContext.getString(R.string.txt_download_big_photo_error));
		}
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		if (taskMap.get(mUrl) == this) {
			taskMap.remove(mUrl);
		}
	}
}
