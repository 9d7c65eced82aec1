/*
 * Draws a vertical picker wheel from an adapter: one reused item view is measured to the row
 * height and drawn once per row in onDraw, shifted by scrollingOffset. Touch goes through a
 * GestureDetector: drags change the offset directly through doScroll, while flings and taps run a
 * Scroller that the animation runnable steps on the main-thread handler. doScroll moves
 * currentItem each time the offset passes half a row. When motion ends, justify animates the
 * offset back to zero and finishScrolling tells the listeners.
 */
package com.obnovan.store.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.obnovan.store.adapter.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行是当前项，上下各显示若干项。手指拖动或快速滑动可滚动，松手后对齐到最近的一项；
 * 点击上下的某一项会滚到该项。每次滚动停下时回调 OnWheelScrollListener.onScrollingFinished。
 * cyclic 为 true 时首尾相接循环滚动。
 */
public class WheelView extends View {

	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;
	/** 动画帧间隔 */
	private static final int FRAME_DELAY = 16;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	/** 内容相对当前项的偏移（像素），正值表示内容下移，即正在滚向前面的项 */
	private int scrollingOffset = 0;
	/**
	 * Zero means not yet measured; the next measure or draw takes it from item 0.
	 */
	private int itemHeight = 0;
	private boolean isScrollingPerformed;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int lastScrollY;
	/** 当前 scroller 动画是否是松手后的对齐 */
	private boolean justifying;
	/** 用来画每一项的 view（画完即复用） */
	private View itemView;
	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clearing the height makes item 0 be measured again, since new data may change the
			// row height.
			itemHeight = 0;
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		linePaint.setColor(Color.parseColor("#FF8C19"));
		// At least one pixel: density 0.75 gives 1 px and density 3 gives 3 px.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		shadePaint.setColor(0x99FFFFFF);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		// The adapter must not be null, because it is used at once.
		viewAdapter.registerDataSetObserver(dataObserver);
		// Dropped so the old adapter's view is not handed to the new adapter for reuse.
		itemView = null;
		// 新数据项数变少时（如换月份后天数变少）当前项落回最后一项
		int count = viewAdapter.getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		dataObserver.onChanged();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项。超出范围时：循环模式下按项数取模，否则忽略。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Worked example with count 12: index -1 becomes -1 % 12 = -1, then -1 + 12 = 11;
			// index 13 becomes 1.
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 取第 index 项的 view，已量好宽 width、高 itemHeight 并摆放好 */
	private View getItemView(int index, int width) {
		View view = viewAdapter.getItem(index, itemView, null);
		if (view == null) {
			return null;
		}
		itemView = view;
		if (view.getLayoutParams() == null) {
			// 项 view 不加进任何父容器，只用来画；TextView 改文字时要读 LayoutParams
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// The first item measured with no height limit sets the row height; every item after it is
		// forced to that height.
		if (itemHeight == 0) {
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		view.layout(0, 0, width, itemHeight);
		return view;
	}

	private int getItemHeight(int width) {
		if (itemHeight == 0 && getItemsCount() > 0) {
			// Item 0 is measured with a width of at least one pixel, even before the view has a
			// width.
			getItemView(0, Math.max(width, 1));
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Worked example: 40 px rows, 5 visible items and 10 px padding above and below give 220
		// px.
		int height = getItemHeight(width) * visibleItems + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getItemHeight(width);
		if (count == 0 || h == 0) {
			return;
		}
		int center = getHeight() / 2;
		int centerTop = center - h / 2;
		// One extra row is drawn past each edge so rows coming in during a scroll are already
		// shown; 5 visible items draw rows -3 to 3, seven in all.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// The double modulo keeps negative indexes in range: count 10 and index -2 give
				// (-2 + 10) % 10 = 8.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View view = getItemView(index, width);
			if (view == null) {
				continue;
			}
			canvas.save();
			// Row i sits i rows from the centre row, moved by the current scroll offset.
			canvas.translate(getPaddingLeft(), centerTop + i * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// 中间选中行上下两条线，其余行蒙一层半透明白色显得淡一些
		canvas.drawRect(0, 0, getWidth(), centerTop, shadePaint);
		canvas.drawRect(0, centerTop + h, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is still consumed, so nothing behind a disabled or empty wheel gets it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over vertical drags on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling is handled and runs its own animation, so only a plain drag release with no
		// animation running needs to snap here.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& isScrollingPerformed && scroller.isFinished()) {
			// 拖动后松手（没有快速滑动）：对齐到最近一项
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Putting a finger down stops a running fling or snap, so the wheel is caught where it
			// is.
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				handler.removeCallbacks(animation);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the new one, so it is negated to match the
			// offset's sign: moving the finger down gives a positive offset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			justifying = false;
			// The fling starts at 0 with no bounds; each frame applies only the change since
			// lastScrollY.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
			handler.post(animation);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (isScrollingPerformed) {
				return false;
			}
			// 点上面或下面的项：滚到那一项
			int h = itemHeight;
			// Worked example: view height 200 and row height 40 put the centre row's top at 80; a
			// tap at y 30 gives floor(-50 / 40) = -2, two rows above, and then scrollBy moves the
			// content down 80 px minus the current offset.
			int items = (int) Math.floor((e.getY() - (getHeight() / 2f - h / 2f)) / h);
			if (items != 0 && (isCyclic || (currentItem + items >= 0 && currentItem + items < getItemsCount()))) {
				startScrolling();
				scrollBy(-items * h - scrollingOffset);
			}
			return true;
		}
	};

	/** 按像素滚动（正值向下，即滚向前面的项），越过半项时更换当前项 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		int h = itemHeight;
		scrollingOffset += delta;
		// Each row crossed changes the item and moves the offset back one row: with 40 px rows, an
		// offset of 25 becomes the previous item with offset -15.
		while (scrollingOffset > h / 2) {
			if (!isCyclic && currentItem == 0) {
				break;
			}
			currentItem = isCyclic ? (currentItem - 1 + count) % count : currentItem - 1;
			scrollingOffset -= h;
		}
		while (scrollingOffset < -h / 2) {
			if (!isCyclic && currentItem == count - 1) {
				break;
			}
			currentItem = isCyclic ? (currentItem + 1) % count : currentItem + 1;
			scrollingOffset += h;
		}
		// 非循环模式到头时最多拉出半项
		if (!isCyclic) {
			// Worked example: 40 px rows at the first item with an offset of 50 are held at 20.
			scrollingOffset = Math.max(-h / 2, Math.min(h / 2, scrollingOffset));
		}
		invalidate();
	}

	private void startScrolling() {
		// Listeners hear the start only once per scroll, because the flag stays set until
		// finishScrolling.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 用动画滚动 distance 像素，结束后停下 */
	private void scrollBy(int distance) {
		// The scroller starts from 0 and the animation applies differences, so the last position
		// must start at 0 as well.
		lastScrollY = 0;
		// Marks this animation as the last one of the scroll, so that when it ends the offset is
		// zeroed and the listeners are told.
		justifying = true;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		// Removing a pending frame first keeps only one chain of frames running.
		handler.removeCallbacks(animation);
		handler.post(animation);
	}

	/** 对齐到最近一项：偏移已在半项以内，滚回 0 即可 */
	private void justify() {
		if (scrollingOffset != 0) {
			scrollBy(-scrollingOffset);
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Returns false once the animation is done, but the last position is still applied
			// below.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// 非循环模式滚到头后停止惯性滑动
			if (more && !justifying && !isCyclic && scrollingOffset != 0
					&& ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0))) {
				// Once the fling is stopped at an end, the last branch below calls justify, which
				// animates the overshoot back.
				scroller.forceFinished(true);
				more = false;
			}
			if (more) {
				handler.postDelayed(this, FRAME_DELAY);
			} else if (justifying) {
				// The offset is set to exactly zero so the current item rests centred when the
				// snap ends.
				scrollingOffset = 0;
				justifying = false;
				invalidate();
				finishScrolling();
			} else {
				// A fling that ends on its own still needs to snap to the nearest row, which
				// starts a snap animation.
				justify();
			}
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops pending frames so the handler does not keep scrolling a view that has left the
		// window.
		handler.removeCallbacks(animation);
	}
}
