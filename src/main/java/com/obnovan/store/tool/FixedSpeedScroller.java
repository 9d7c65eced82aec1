/*
 * A Scroller whose scrolls always last mDuration, 800 ms, whatever the caller asks for. Both
 * startScroll overloads route to the five-argument super call.
 */
package com.obnovan.store.tool;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滑动时长的 Scroller：通过反射替换 ViewPager 的 mScroller，使轮播图翻页动画速度一致。
 */
public class FixedSpeedScroller extends Scroller {

	/** 翻页动画时长（毫秒） */
	private int mDuration = 800;

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration argument is dropped, so a request for 250 ms still animates for 800 ms.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
