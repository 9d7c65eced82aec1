/*
 * Counts down ticks as a TimerTask: each run reports the remaining count and then decrements it,
 * and the run that finds it at zero reports timeout and asks TaskEngine to cancel the task
 * scheduled under tag. Reports go through a Handler made in the two-argument constructor, so
 * OnCountDownListener callbacks arrive on the constructing thread's Looper, not the timer thread.
 * The listener may be set at any time; without one the count still runs down and cancels.
 */
package com.obnovan.store.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * 倒计时任务
 * 
 */
public class CountdownTask extends TimerTask {

	private static final int TAG_COUNT_DOWN_INTERVAL_REACH = 0x100;
	private static final int TAG_COUNT_DOWN_TIMEOUT = 0x101;
	private CountdownHandler cdHandler;
	/** 剩余的持续时间 */
	private long lastSecs;
	/** 触发器标识 */
	private String tag;
	/** 倒计时监听器 */
	private OnCountDownListener listener;

	/**
	 * 构造方法
	 * 
	 * @param lastSescs
	 *            剩余时间
	 * @param id
	 *            任务标识
	 */
	public CountdownTask(long lastSescs, String id) {
		this.lastSecs = lastSescs;
		this.tag = id;
		cdHandler = new CountdownHandler(this);
	}

	public CountdownTask() {
		// you should use CountdownTask(long, String) instead of this! or you will get nothing
	}

	@Override
	public void run() {
		if (this.listener != null) {
			// With lastSecs starting at 3, runs report 3, 2 and 1, and the fourth run, finding 0,
			// sends the timeout instead; counting stops only at exactly 0, so the start value
			// should not be negative.
			if (lastSecs == 0) {
				// 计时结束时触发
				cdHandler.sendEmptyMessage(TAG_COUNT_DOWN_TIMEOUT);
				TaskEngine.getInstance().cancelScheduledTask(tag);
				// Returning here skips the decrement, so lastSecs stays at 0.
				return;
			} else {
				// 每次计时周期都触发
				Message msg = this.cdHandler.obtainMessage();
				msg.what = TAG_COUNT_DOWN_INTERVAL_REACH;
				// Boxed to Long, which handleMessage casts back.
				msg.obj = lastSecs;
				msg.sendToTarget();
			}
		} else {
			if (lastSecs == 0) {
				// 计时结束时触发
				TaskEngine.getInstance().cancelScheduledTask(tag);
				return;
			}
		}
		--lastSecs;
	}

	private static class CountdownHandler extends Handler {

		/**
		 * Weak so queued messages do not keep the task reachable; messages delivered after it is
		 * collected are dropped.
		 */
		private WeakReference<CountdownTask> cdtRef;

		public CountdownHandler(CountdownTask cdTask) {
			this.cdtRef = new WeakReference<CountdownTask>(cdTask);
		}

		@Override
		public void handleMessage(Message msg) {
			CountdownTask cdTask = cdtRef.get();
			if (cdTask != null) {
				switch (msg.what) {
				case TAG_COUNT_DOWN_INTERVAL_REACH:
					// The listener is read again at delivery, so clearing it after a message was
					// sent suppresses that callback.
					if (cdTask.listener != null) {
						cdTask.listener.onCountDownIntervalReach((Long) msg.obj);
					}
					break;

				case TAG_COUNT_DOWN_TIMEOUT:
					if (cdTask.listener != null) {
						cdTask.listener.onCountDownTimeout();
					}
					break;
				}
				super.handleMessage(msg);
			}
		}
	}

	/**
	 * 获取剩余时间
	 * 
	 * @return 剩余时间
	 */
	public long getLastSecs() {
		return lastSecs;
	}

	/**
	 * 设置剩余时间
	 * 
	 * @param lastsecs
	 *            剩余时间
	 */
	public void setLastSecs(long lastsecs) {
		this.lastSecs = lastsecs;
	}

	/**
	 * 获取任务标识
	 * 
	 * @return 任务标识
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置任务标识
	 * 
	 * @param tag
	 *            任务标识
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 获取倒计时监听器
	 * 
	 * @return 任监听器
	 */
	public OnCountDownListener getListener() {
		return listener;
	}

	/**
	 * 设置倒计时监听器
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	public interface OnCountDownListener {
		/**
		 * 计时周期触发事件
		 * 
		 * @param lastSecs
		 *            剩余的持续时间
		 */
		public void onCountDownIntervalReach(long lastSecs);

		/**
		 * 计时结束触发事件
		 */
		public void onCountDownTimeout();
	}

}
