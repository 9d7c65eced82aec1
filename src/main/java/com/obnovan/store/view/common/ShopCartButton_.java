package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_shop_cart_button into itself, binds the counter and opens the cart on a tap of
 * shopCartLayout. Layouts use this class in place of ShopCartButton.
 */
public final class ShopCartButton_ extends ShopCartButton implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopCartButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_shop_cart_button, this);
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
        shopCartCounter = ((ShopCartCounter) hasViews.internalFindViewById(R.id.shopCartCounter));
        {
            View view = hasViews.internalFindViewById(R.id.shopCartLayout);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShopCartButton_.this.showCart();
                    }

                }
                );
            }
        }
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
