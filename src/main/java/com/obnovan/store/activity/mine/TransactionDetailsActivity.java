/*
 * Shows transaction records as three swipeable pages (all, outlay and earnings) under a row of
 * three tab labels that mirror the current page. onCreate injects the title bar, then initView
 * finds the pager and tabs, wires the tab clicks and builds the adapter from three fragment
 * instances in that fixed order. A tab click restyles the tabs and moves the pager, while a swipe
 * reaches MyOnPageChangeListener, which applies the same styling. Page indices 0, 1 and 2
 * therefore have to match both the fragment list order and the tab_1, tab_2 and tab_3 views. The
 * selected tab gets white text and the plain tab_l, tab_c or tab_r background; the others get
 * orange text and the _noper variants.
 */
package com.obnovan.store.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obnovan.store.R;
import com.obnovan.store.activity.mine.fragment.AllTransactionFragment;
import com.obnovan.store.activity.mine.fragment.EarningsTransactionFragment;
import com.obnovan.store.activity.mine.fragment.OutlayTransactionFragment;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.view.common.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 交易明细界面(设计为一个Activity和三个Fragment
 */
public class TransactionDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Only the title bar is injected; the other views are looked up by id in initView, which runs
     * after injection.
     */
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    private ImageView imageView;// 动画图片
    private TextView tabAll, tabOutlay, tabEarnings;
    private ViewPager viewPager;// 页卡内容
    private List<Fragment> fragments;// Fragment容器
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private static final int pageSize = 3; // 页数

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        ViewUtils.inject(this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        tabEarnings = (TextView) findViewById(R.id.tab_3);
        tabOutlay = (TextView) findViewById(R.id.tab_2);
        tabAll = (TextView) findViewById(R.id.tab_1);
        titleBar.setTitleText("交易查询");
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override public void onBack(TitleBar titleBar) {
                finish();
            }
        });
        // Tab listeners are attached before the adapter exists; they only call setCurrentItem when
        // clicked, by which time the adapter is set.
        InitTextView();
        InitViewPager();
    }

    private void InitViewPager() {
        fragments = new ArrayList<Fragment>();
        fragments.add(new AllTransactionFragment());
        fragments.add(new OutlayTransactionFragment());
        fragments.add(new EarningsTransactionFragment());
        // The adapter holds the list instances created here; FragmentPagerAdapter asks getItem
        // only for positions it has not yet added to the fragment manager.
        viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
        // Page 0 is selected before the change listener is attached, so the listener does not run
        // for the first page and the initial tab look comes from the layout.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void InitTextView() {
        tabAll.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tabAll.setText("全部");
                tabOutlay.setText("支出");
                tabEarnings.setText("收入");
                tabAll.setBackgroundResource(R.drawable.tab_l);
                tabOutlay.setBackgroundResource(R.drawable.tab_c_noper);
                tabEarnings.setBackgroundResource(R.drawable.tab_r_noper);
                tabAll.setTextColor(Color.parseColor("#ffffff"));
                tabOutlay.setTextColor(Color.parseColor("#fe8d18"));
                tabEarnings.setTextColor(Color.parseColor("#fe8d18"));
                // When the page actually changes, the pager then calls onPageSelected, which
                // restyles the tabs again and also sets their padding; clicking the tab of the
                // page already shown triggers no callback, so only the styling here applies.
                viewPager.setCurrentItem(0);
            }
        });
        tabOutlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tabAll.setText("全部");
                tabOutlay.setText("支出");
                tabEarnings.setText("收入");
                tabAll.setBackgroundResource(R.drawable.tab_l_noper);
                tabOutlay.setBackgroundResource(R.drawable.tab_c);
                tabEarnings.setBackgroundResource(R.drawable.tab_r_noper);
                tabOutlay.setTextColor(Color.parseColor("#ffffff"));
                tabAll.setTextColor(Color.parseColor("#fe8d18"));
                tabEarnings.setTextColor(Color.parseColor("#fe8d18"));
                viewPager.setCurrentItem(1);
            }
        });
        tabEarnings.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                tabAll.setText("全部");
                tabOutlay.setText("支出");
                tabEarnings.setText("收入");
                tabAll.setBackgroundResource(R.drawable.tab_l_noper);
                tabOutlay.setBackgroundResource(R.drawable.tab_c_noper);
                tabEarnings.setBackgroundResource(R.drawable.tab_r);
                tabAll.setTextColor(Color.parseColor("#fe8d18"));
                tabOutlay.setTextColor(Color.parseColor("#fe8d18"));
                tabEarnings.setTextColor(Color.parseColor("#ffffff"));
                viewPager.setCurrentItem(2);
            }
        });
    }

    class myPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override public Fragment getItem(int arg0) {
            // With an empty or null list getCount reports 0, so a pager has no position to request
            // and the null branch is not reached that way.
            if (fragmentList != null && fragmentList.size() != 0) {
                return fragmentList.get(arg0);
            }
            return null;
        }

        @Override public CharSequence getPageTitle(int position) {
            // No titles are supplied; the tab TextViews above the pager act as the labels.
            return null;
        }

        @Override public int getCount() {
            // For this activity the list is built with three fragments and not changed afterwards,
            // so this is 3, matching the three tabs.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Field initialisers run once, when InitViewPager constructs the listener, so one and two
         * capture offset and bmpW at that moment; with offset 0 and bmpW 0, one = 0*2 + 0 = 0 and
         * two = 0*2 = 0.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override public void onPageScrollStateChanged(int arg0) {
        }

        @Override public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Each branch restyles all three tabs, so the look depends only on the new index; an index
         * outside 0 to 2 matches no branch and leaves the tabs unchanged.
         */
        @Override public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                tabAll.setTextColor(Color.parseColor("#ffffff"));
                tabAll.setBackgroundResource(R.drawable.tab_l);
                tabOutlay.setTextColor(Color.parseColor("#fe8d18"));
                tabOutlay.setBackgroundResource(R.drawable.tab_c_noper);
                tabEarnings.setTextColor(Color.parseColor("#fe8d18"));
                tabEarnings.setBackgroundResource(R.drawable.tab_r_noper);
                // setPadding takes pixels, so 15 and 5 are not scaled by screen density;
                // tabOutlay keeps its padding.
                tabAll.setPadding(15, 5, 15, 5);
                tabEarnings.setPadding(15, 5, 15, 5);
            } else {
                if (arg0 == 1) {
                    tabAll.setTextColor(Color.parseColor("#fe8d18"));
                    tabAll.setBackgroundResource(R.drawable.tab_l_noper);
                    tabOutlay.setTextColor(Color.parseColor("#ffffff"));
                    tabOutlay.setBackgroundResource(R.drawable.tab_c);
                    tabEarnings.setTextColor(Color.parseColor("#fe8d18"));
                    tabEarnings.setBackgroundResource(R.drawable.tab_r_noper);
                    tabAll.setPadding(15, 5, 15, 5);
                    tabEarnings.setPadding(15, 5, 15, 5);
                } else if (arg0 == 2) {
                    tabAll.setPadding(15, 5, 15, 5);
                    tabEarnings.setPadding(15, 5, 15, 5);
                    tabAll.setTextColor(Color.parseColor("#fe8d18"));
                    tabAll.setBackgroundResource(R.drawable.tab_l_noper);
                    tabOutlay.setTextColor(Color.parseColor("#fe8d18"));
                    tabOutlay.setBackgroundResource(R.drawable.tab_c_noper);
                    tabEarnings.setTextColor(Color.parseColor("#ffffff"));
                    tabEarnings.setBackgroundResource(R.drawable.tab_r);
                }
            }
        }
    }
}
