/*
 * Shows a full-screen guide of four GuidePage views, once until the activity's preferences are
 * cleared. show() reads the show_guide flag from the activity's private preferences, which
 * defaults to true, then writes false and opens the popup. Both the button and any other dismiss
 * call MainActivity.delayInit before closing. init must run before needShowGuide or show, since
 * init creates the preferences and editor they use.
 */
package com.obnovan.store.view.popup;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.base.BasePopupView;
import com.obnovan.store.library.viewpagerindicator.IconPageIndicator;
import com.obnovan.store.library.viewpagerindicator.IconPagerAdapter;
import com.obnovan.store.view.common.GuidePage;
import com.obnovan.store.view.common.GuidePage_;
import com.ortiz.touch.ExtendedViewPager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.popup_image_viewer)
public class GuidePopupView extends BasePopupView {
    /**
     * Preference key; while it is absent the guide is still due.
     */
    private static final String SHOW_GUIDE = "show_guide";
    @ViewById
    TextView textView;
    @ViewById
    IconPageIndicator indicator_goods_image;
    @ViewById
    ExtendedViewPager viewPager;

    ArrayList<String> urls = new ArrayList<>();
    private int imageIndex = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private MainActivity mainActivity;

    class Adapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getCount() {
            // The page count is fixed at four, whatever urls holds.
            return 4;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            GuidePage item = GuidePage_.build(activity, null);
            item.setIndex(position);
            item.setGuidePopupView(GuidePopupView.this);
            container.addView(item, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            // Every page reports 0 as its indicator icon resource.
            return 0;
        }
    }

    public GuidePopupView(MainActivity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.mainActivity = activity;
    }

    @AfterViews
    void init() {
        // getPreferences gives preferences private to this activity, so the flag is kept per
        // activity.
        sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        viewPager.setAdapter(new Adapter());
        viewPager.setCurrentItem(imageIndex);
        indicator_goods_image.setViewPager(viewPager);
    }

    @Click
    void button() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // delayInit runs before the base dismiss on every close path, including the button.
        mainActivity.delayInit();
        super.dismiss();
    }

    public void setImageIndex(int index) {
        imageIndex = index;
        viewPager.setCurrentItem(imageIndex);
    }

    public void setUrls(ArrayList<String> urls) {
        if (urls != null) {
            this.urls = urls;
        }
        // A null list keeps the current one; the adapter is notified either way.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public boolean needShowGuide() {
        return sharedPreferences.getBoolean(SHOW_GUIDE, true);
    }

    public void show() {
        if (needShowGuide()) {
            // The flag is written with commit before the popup opens, so the guide will not show
            // again even if it is closed without the button.
            editor.putBoolean(SHOW_GUIDE, false).commit();
            showFullScreen();
        }
    }
}
