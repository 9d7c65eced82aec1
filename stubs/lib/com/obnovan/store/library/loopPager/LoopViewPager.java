// Working replacement of the app's vendored LoopViewPager (no served copy compiles here): a
// ViewPager that pages round, from the last page on to the first and from the first back to the
// last. With more than one page the adapter is wrapped with a copy of the last page before the
// first and a copy of the first after the last; on reaching a copy the pager jumps to the page it
// copies. getAdapter, getCurrentItem, setCurrentItem and the page change listeners all use the
// app's own page positions.
package com.obnovan.store.library.loopPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = toRealPosition(position);
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toRealPosition(position);
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpOffCopy();
                }
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onPageScrollStateChanged(state);
                }
            }
        });
    }

    private boolean loops() {
        return loopAdapter != null && loopAdapter.adapter.getCount() > 1;
    }

    private int toRealPosition(int position) {
        if (!loops()) {
            return position;
        }
        int count = loopAdapter.adapter.getCount();
        return ((position - 1) % count + count) % count;
    }

    /** On a copy page, moves without animation to the page it copies. */
    private void jumpOffCopy() {
        if (loops()) {
            int position = super.getCurrentItem();
            if (position == 0 || position == loopAdapter.getCount() - 1) {
                super.setCurrentItem(toRealPosition(position) + 1, false);
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loops()) {
            super.setCurrentItem(1, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.adapter;
    }

    @Override
    public int getCurrentItem() {
        return toRealPosition(super.getCurrentItem());
    }

    /** item may be one past the last page (or -1): the pager then scrolls on round to the first (or last). */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!loops()) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // A scroll that stopped on a copy page has not jumped yet.
        jumpOffCopy();
        super.setCurrentItem(item + 1, smoothScroll);
        if (!smoothScroll) {
            jumpOffCopy();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** The app's adapter with a copy of its last page in front and of its first page behind. */
    private class LoopAdapter extends PagerAdapter {

        final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
