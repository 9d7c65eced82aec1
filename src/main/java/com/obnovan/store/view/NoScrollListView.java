/*
 * Measures its height AT_MOST a huge limit, so the list reports the height of all its rows and the
 * enclosing scroll view does the scrolling.
 */
package com.obnovan.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：放在 ScrollView 里时按全部内容的高度测量，所有行都显示出来。
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the value within the bits a MeasureSpec reserves for size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
