/*
 * Shows one product category through ProductsListView. The one-time init reads the category id,
 * title and push tag from the intent and passes id and title bar to the list. onResume reloads the
 * list and onResume/onPause bracket the page for MobclickAgent. A push tag of 666 makes back open
 * MainActivity.
 */
package com.obnovan.store.activity.home;

import android.text.TextUtils;

import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.base.BaseActivity;
import com.obnovan.store.view.common.TitleBar;
import com.obnovan.store.view.listView.ProductsListView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 描述：商品列表
 */
@EActivity(R.layout.activity_product_list)
public class ProductListActivity extends BaseActivity {

    private String titleName;
    private String goodsClassId;
    /**
     * Intent extra keys callers must use to pass the category id and display name.
     */
    public static final String CLASS_TYPE_ID  = "typeid";
    public static final String CLASS_TYPE_NAME  = "typename";
    /**
     * 666 marks a launch from a push; title-bar back then opens tab 0 and system back opens tab 2.
     */
    private int pushTag = 0;

    @ViewById
    TitleBar titleBar;

    @ViewById
    ProductsListView productListView;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商品列表");
        // Reloads on every resume, including the first, so the list reflects changes made on other
        // screens.
        if (productListView != null) {
            productListView.reloadData();
            productListView.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品列表");
    }


    /**
     * Guards init so the intent is read and listeners set at most once per instance.
     */
    boolean isInit = false;

    @AfterViews
    void init() {
        if (!isInit) {
            isInit = true;
            titleName = getIntent().getStringExtra(CLASS_TYPE_NAME);
            goodsClassId = getIntent().getStringExtra(CLASS_TYPE_ID);
            pushTag = getIntent().getIntExtra("pushTag", 0);
            initTitleBar();

            titleBar.setOnBackListener(new TitleBar.OnBackListener() {
                @Override
                public void onBack(TitleBar titleBar) {
                    if(pushTag == 666){
                        MainActivity.startMainActivity(ProductListActivity.this, 0);
                        ProductListActivity.this.finish();
                    }else{
                        ProductListActivity.this.finish();
                    }
                }
            });

            // Without an id extra the list keeps its own default class id.
            if (goodsClassId != null) {
                productListView.setClassId(goodsClassId);
            }
            if (titleBar != null) {
                productListView.setTitleText(titleBar);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(pushTag == 666){
            MainActivity.startMainActivity(ProductListActivity.this, 2);
            finish();
        }
        else {
            finish();
        }
    }

    private void initTitleBar() {
        // A missing or empty name leaves the layout's title.
        if (!TextUtils.isEmpty(titleName)) {
            titleBar.setTitleText(titleName);
        }
    }
}
