/*
 * Counts down against an end time on the elapsedRealtime clock, so a late tick still shows the
 * true remainder. Each tick recomputes the remainder, redraws and reposts itself on the
 * main-looper handler. start resets all state, detaching removes the pending tick, and counting
 * tells onAttachedToWindow whether a countdown needs to resume.
 */
package com.obnovan.store.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件：显示剩余时间“时:分:秒”（超过一天时小时数照实显示，如 30:00:00），每秒刷新。
 * start(ms) 以新的剩余毫秒数重新开始；ms <= 0 时只显示 00:00:00，不回调结束。
 * 倒计时走到 0 时回调一次 OnCountdownEndListener.onEnd()（主线程）。只在控件挂在窗口上时计时：
 * 离开窗口即停止；尚未挂上或再次挂上时（列表行先绑定后显示、HomeFragment 复用缓存的 rootView）
 * 按原来的结束时刻接着走。
 */
public class CountdownView extends TextView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCountdownEndListener onCountdownEndListener;
	/** 结束时刻（SystemClock.elapsedRealtime 时间轴） */
	private long endTime;
	/** 当前剩余毫秒数 */
	private long remainTime;
	/** 倒计时进行中（start 之后、到 0 之前） */
	private boolean counting;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remainTime = endTime - SystemClock.elapsedRealtime();
			// The end is found by remainder <= 0 rather than by counting ticks; the listener fires
			// once because no further tick is posted.
			if (remainTime <= 0) {
				remainTime = 0;
				counting = false;
				showTime();
				if (onCountdownEndListener != null) {
					onCountdownEndListener.onEnd();
				}
				return;
			}
			showTime();
			// 对齐到下一个整秒
			long delay = remainTime % 1000;
			// Example: with 4,500 ms left the delay is 500 ms, so the next tick lands at 4,000 ms
			// and the display goes from 00:00:05 to 00:00:04; an exact multiple of 1,000 waits a
			// full second.
			handler.postDelayed(this, delay == 0 ? 1000 : delay);
		}
	};

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里没写文字颜色时用醒目的深红色，在浅色背景上看得清
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
			setTextColor(Color.parseColor("#E8380D"));
		}
		showTime();
	}

	/**
	 * 开始倒计时（会取消正在进行的倒计时）。
	 *
	 * @param ms 剩余毫秒数
	 */
	public void start(long ms) {
		handler.removeCallbacks(tick);
		counting = ms > 0;
		if (ms <= 0) {
			remainTime = 0;
			showTime();
			return;
		}
		remainTime = ms;
		endTime = SystemClock.elapsedRealtime() + ms;
		showTime();
		// When detached, nothing is posted; onAttachedToWindow posts the tick at once because
		// counting is already true.
		if (isAttachedToWindow()) {
			long delay = ms % 1000;
			handler.postDelayed(tick, delay == 0 ? 1000 : delay);
		}
	}

	/** 当前剩余毫秒数 */
	public long getTime() {
		return remainTime;
	}

	public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
		this.onCountdownEndListener = onCountdownEndListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (counting) {
			handler.removeCallbacks(tick);
			handler.post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}

	private void showTime() {
		// 向上取整到秒，与整秒刷新对齐：剩 4.5 秒显示 00:00:05
		long seconds = (remainTime + 999) / 1000;
		setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	public interface OnCountdownEndListener {
		void onEnd();
	}
}
