// Working replacement of the app's vendored ViewPagerIndicator IconPageIndicator (the served
// 2.4.1 does not compile against SDK 35): a row of icons, one a page, taken from the pager's
// IconPagerAdapter, with the current page's icon in the selected state. It follows the ViewPager
// it is given and rebuilds when the adapter's pages change.
package com.obnovan.store.library.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout iconsLayout;
    private ViewPager viewPager;
    private PagerAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconsLayout = new LinearLayout(context);
        iconsLayout.setGravity(Gravity.CENTER);
        addView(iconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Follows view, whose adapter must be an IconPagerAdapter. */
    public void setViewPager(ViewPager view) {
        // Unlike the library's indicator, which returns at once when given the pager it already
        // follows, this stub unbinds and rebinds it.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        viewPager = view;
        adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        adapter.registerDataSetObserver(observer);
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        iconsLayout.removeAllViews();
        IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconAdapter.getIconResId(i));
            iconsLayout.addView(icon);
        }
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * This only selects the icon and scrolls to it; the library's public setCurrentItem also moves
     * the ViewPager to that page.
     */
    private void setCurrentItem(int item) {
        int count = iconsLayout.getChildCount();
        if (count == 0) {
            return;
        }
        int selectedIndex = Math.max(0, Math.min(count - 1, item));
        for (int i = 0; i < count; i++) {
            iconsLayout.getChildAt(i).setSelected(i == selectedIndex);
        }
        final View selected = iconsLayout.getChildAt(selectedIndex);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
            }
        });
    }

    /**
     * The body is empty here; the library's indicator hands this call on to its own page change
     * listener.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
