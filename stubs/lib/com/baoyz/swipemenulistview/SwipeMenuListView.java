// Working replacement of baoyz SwipeMenuListView for this app: a ListView whose rows, swiped
// left, show the menu the SwipeMenuCreator builds for them. The adapter is wrapped so that each
// row is a SwipeMenuLayout (the adapter's own row view plus the menu); the adapter always gets its
// own row view back as convertView. Tapping a menu button calls the OnMenuItemClickListener with
// (position, menu, index) and closes the row unless it returns true; a plain tap on a row still
// reaches the OnItemClickListener, and vertical drags still scroll the list.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open, false to close it. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;
    /** The gesture closed an open row and does nothing else. */
    private static final int STATE_SWALLOW = 3;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;

    private int touchState = STATE_NONE;
    private float downX;
    private float downY;
    private int startOffset;
    private SwipeMenuLayout touchRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    void onMenuItemClick(SwipeMenuLayout row, int index) {
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.smoothClose();
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen here once per gesture, before the children or the list itself take it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = STATE_NONE;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getMenuWidth() > 0
                ? (SwipeMenuLayout) child : null;
        startOffset = touchRow != null ? touchRow.getScrollX() : 0;
        // A touch anywhere but on the open row's menu closes that row and does nothing else.
        if (openRow != null && (openRow != touchRow || downX < openRow.getRight() - openRow.getScrollX())) {
            openRow.smoothClose();
            openRow = null;
            touchState = STATE_SWALLOW;
        }
    }

    /** Decides, once the finger has moved past the slop, whether this gesture swipes a row. */
    private boolean checkSwipe(MotionEvent ev) {
        if (touchState == STATE_NONE && touchRow != null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dy > touchSlop && dy >= dx) {
                touchState = STATE_SCROLL;
            } else if (dx > touchSlop) {
                touchState = STATE_SWIPE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The list forgets the press, so the swipe neither scrolls nor clicks the row.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        return touchState == STATE_SWIPE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchState == STATE_SWALLOW) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchState == STATE_SWALLOW) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (checkSwipe(ev)) {
                    touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == STATE_SWIPE) {
                    touchState = STATE_NONE;
                    if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
                        touchRow.smoothOpen();
                        openRow = touchRow;
                    } else {
                        touchRow.smoothClose();
                        openRow = null;
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps the app's adapter: each row is the app's row view plus its menu. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = (SwipeMenuLayout) convertView;
            if (row == null) {
                View content = adapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(getContext(), content, menu, SwipeMenuListView.this);
            } else {
                // A recycled row shows another item, so it starts closed.
                row.closeNow();
                if (openRow == row) {
                    openRow = null;
                }
                row.setContent(adapter.getView(position, row.getContentView(), parent));
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
