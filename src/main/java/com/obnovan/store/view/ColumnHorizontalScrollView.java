/*
 * Shows or hides two shade images whenever the strip scrolls or is laid out. The left one shows
 * while content is scrolled off the left, and the right one while the content runs past the
 * visible right edge. Nothing happens until setParam supplies a live activity, a content view and
 * both shades.
 */
package com.obnovan.store.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目（秒杀场次）横向滚动条。左右两侧的阴影图标提示还有未显示的栏目：
 * 左边有内容被卷出时显示左阴影，右边还有内容时显示右阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	/** 装栏目的容器 */
	private View ll_content;
	private ImageView leftImage;
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 传入 activity、屏幕宽度、栏目容器、左右阴影、“更多栏目”区域和整个栏目条。
	 * 阴影为 null 时（SpikeAreaActivity 没有这两个图标）不显示提示。可见宽度取本 view 自己的宽度，
	 * 所以屏幕宽度和最后两个参数不再需要。
	 */
	public void setParam(Activity activity, int mScreenWidth, View content, ImageView shadeLeft,
						 ImageView shadeRight, View moreColumns, View column) {
		this.activity = activity;
		ll_content = content;
		leftImage = shadeLeft;
		rightImage = shadeRight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		shadeShowOrHide(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Re-checked after layout because the content width can change without any scroll.
		shadeShowOrHide(getScrollX());
	}

	private void shadeShowOrHide(int scrollX) {
		if (activity == null || activity.isFinishing() || ll_content == null
				|| leftImage == null || rightImage == null) {
			return;
		}
		// Example: a 360px-wide view scrolled to 100 shows up to 460, so with 600px of content the
		// right shade stays visible.
		int visibleRight = scrollX + getWidth();
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(ll_content.getWidth() > visibleRight ? View.VISIBLE : View.GONE);
	}
}
