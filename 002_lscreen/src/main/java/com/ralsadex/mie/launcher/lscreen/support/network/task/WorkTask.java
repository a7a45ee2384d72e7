package com.ralsadex.mie.launcher.lscreen.support.network.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs workInBackground on a worker thread and reports onPrepare, then onSuccess or onFailure,
 * then onFinished, on the main thread. A cancelled task reports only onFinished.
 */
public abstract class WorkTask<Params, Progress, Result> {

	private static final Executor IMAGE_POOL_EXECUTOR = Executors.newFixedThreadPool(3);

	private String taskId;

	private Params[] params;

	private TaskException exception;

	private final AsyncTask<Params, Progress, Result> mTask = new AsyncTask<Params, Progress, Result>() {

		@Override
		protected void onPreExecute() {
			onPrepare();
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				return workInBackground(params);
			} catch (TaskException e) {
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Result result) {
			if (exception != null) {
				onFailure(exception);
			} else {
				onSuccess(result);
			}
			onFinished();
		}

		@Override
		protected void onCancelled() {
			onFinished();
		}
	};

	public WorkTask() {
	}

	public WorkTask(String taskId, ITaskManager taskManager) {
		this.taskId = taskId;
		taskManager.addTask(this);
	}

	public abstract Result workInBackground(Params... params) throws TaskException;

	protected void onPrepare() {
	}

	protected void onSuccess(Result result) {
	}

	protected void onFailure(TaskException exception) {
	}

	protected void onFinished() {
	}

	public final WorkTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	public final WorkTask<Params, Progress, Result> executeOnSerialExecutor(Params... params) {
		return executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
	}

	public final WorkTask<Params, Progress, Result> executrOnImageExecutor(Params... params) {
		return executeOnExecutor(IMAGE_POOL_EXECUTOR, params);
	}

	public final WorkTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
		this.params = params;
		mTask.executeOnExecutor(executor, params);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mTask.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mTask.isCancelled();
	}

	public Params[] getParams() {
		return params;
	}

	public String getTaskId() {
		return taskId;
	}

	protected Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}

	/**
	 * Downloads url into file from workInBackground: onDownloadStart runs once the server answers,
	 * onDownloadProgress after each block. Returns false when the task is cancelled on the way; on
	 * an error the file is deleted.
	 */
	protected boolean download(String url, File file) throws TaskException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new TaskException(String.valueOf(connection.getResponseCode()));
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long total = connection.getContentLength();
			onDownloadStart(total);
			long current = 0;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					if (isCancelled()) {
						break;
					}
					out.write(buffer, 0, len);
					current += len;
					onDownloadProgress(current, total);
				}
			} finally {
				out.close();
				in.close();
			}
			return !isCancelled();
		} catch (TaskException e) {
			file.delete();
			throw e;
		} catch (Exception e) {
			Logger.printExc(getClass(), e);
			file.delete();
			throw new TaskException("-1", e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	protected void onDownloadStart(long totalBytes) {
	}

	protected void onDownloadProgress(long currentBytes, long totalBytes) {
	}
}
