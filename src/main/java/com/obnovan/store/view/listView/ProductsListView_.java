package com.obnovan.store.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obnovan.store.R;
import com.obnovan.store.base.BasePullToRefreshListView;
import com.obnovan.store.view.common.EmptyView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_product_listview into itself, binds the list and its empty view, then calls init().
 * Layouts use this class in place of ProductsListView.
 */
public final class ProductsListView_ extends ProductsListView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductsListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_listview, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the registration, so this view listens to its own
        // notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        emptyView = ((EmptyView) hasViews.internalFindViewById(R.id.emptyView));
        listView = ((BasePullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
