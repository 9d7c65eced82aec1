package com.obnovan.store.activity.home;

import android.os.Bundle;
import android.view.View;

import com.obnovan.store.R;
import com.obnovan.store.view.common.TitleBar;
import com.obnovan.store.view.listView.ProductsListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_product_list, binds the title bar and the product list, then calls init().
 */
public final class ProductListActivity_ extends ProductListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with its own notifier, which stays the current one while
        // the superclasses' onCreate runs. The layout is set after super.onCreate, so a
        // requestWindowFeature there still comes first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_product_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        productListView = ((ProductsListView) hasViews.internalFindViewById(R.id.productListView));
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
