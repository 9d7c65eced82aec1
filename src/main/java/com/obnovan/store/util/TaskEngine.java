/*
 * Runs periodic tasks on one shared daemon Timer thread and keeps each in a map under its tag, so
 * callers can later look it up or cancel it by that tag; every method that touches the map is
 * synchronized on the single instance.
 */
package com.obnovan.store.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务引擎：一个共用的 Timer，任务按 CountdownTask 的标识登记，可按标识查找和取消。
 */
public class TaskEngine {

	private static TaskEngine instance;

	private final Timer timer = new Timer("TaskEngine", true);
	private final Map<String, TimerTask> tasks = new HashMap<String, TimerTask>();

	public static synchronized TaskEngine getInstance() {
		if (instance == null) {
			instance = new TaskEngine();
		}
		return instance;
	}

	/**
	 * 按任务自己的标识登记并启动；同一标识下已有的任务先被取消。
	 */
	public synchronized void schedule(CountdownTask task, long delay, long period) {
		// Cancelling first leaves at most one live task per tag; the task passed in must be a new
		// one, because Timer.schedule rejects a task that was already scheduled or cancelled.
		cancelScheduledTask(task.getTag());
		tasks.put(task.getTag(), task);
		timer.schedule(task, delay, period);
	}

	/**
	 * 标识下没有任务时返回 null。
	 */
	public synchronized TimerTask getTask(String tag) {
		return tasks.get(tag);
	}

	public synchronized void cancelScheduledTask(String tag) {
		TimerTask task = tasks.remove(tag);
		if (task != null) {
			task.cancel();
			timer.purge();
		}
	}
}
