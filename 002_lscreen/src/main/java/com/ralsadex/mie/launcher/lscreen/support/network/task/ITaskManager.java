package com.ralsadex.mie.launcher.lscreen.support.network.task;

/**
 * 抽象接口
 * <p> 【 ITaskManager 】ITaskManager是一个抽象接口<br>
 * ITaskManager让任务可以让外部调用取消
 */
public interface ITaskManager {
	
	//TASK
	/**
	 * 添加Task作业
	 */
	void addTask(WorkTask task);

	//REMOVE
	/**
	 * 根据tag删除任务
	 * @param tag	标志、标识
	 * @param mayInterruptIfRunning
	 */
	void removeTask(String tag, boolean mayInterruptIfRunning);
	
	/**
	 * 删除所有任务（不论tag多少都会全部加以删除）
	 */
	void removeAllTask(boolean mayInterruptIfRunning);
	
	
	//COUNT
	/**
	 * 返回符合tag参数的任务总数
	 * @param tag	任务标志、标识
	 * @return
	 */
	int getTaskCount(String tag);
}
