package com.ralsadex.mie.launcher.lscreen.support.network.task;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Keeps the latest task of each id, cancelling the one it replaces, and counts how many tasks each
 * id has started.
 */
public class TaskManager implements ITaskManager {

	private LinkedHashMap<String, WeakReference<WorkTask>> taskCache = new LinkedHashMap<String, WeakReference<WorkTask>>();

	private HashMap<String, Integer> taskCount = new HashMap<String, Integer>();

	@Override
	public synchronized void addTask(WorkTask task) {
		if (task == null || TextUtils.isEmpty(task.getTaskId())) {
			return;
		}
		Integer count = taskCount.get(task.getTaskId());
		taskCount.put(task.getTaskId(), count == null ? 1 : count + 1);

		removeTask(task.getTaskId(), false);
		taskCache.put(task.getTaskId(), new WeakReference<WorkTask>(task));
	}

	@Override
	public synchronized void removeTask(String tag, boolean mayInterruptIfRunning) {
		WeakReference<WorkTask> reference = taskCache.remove(tag);
		WorkTask old = reference == null ? null : reference.get();
		if (old != null) {
			old.cancel(mayInterruptIfRunning);
		}
	}

	@Override
	public synchronized void removeAllTask(boolean mayInterruptIfRunning) {
		for (String tag : new ArrayList<String>(taskCache.keySet())) {
			removeTask(tag, mayInterruptIfRunning);
		}
	}

	@Override
	public synchronized int getTaskCount(String tag) {
		Integer count = taskCount.get(tag);
		return count == null ? 0 : count;
	}

	public synchronized void cleatTaskCount(String tag) {
		taskCount.remove(tag);
	}
}
