package com.ralsadex.mie.launcher.lscreen.support.network.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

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
}
