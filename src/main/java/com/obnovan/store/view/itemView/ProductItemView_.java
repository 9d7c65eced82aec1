/*
 * Subclass that puts item_product into itself once, copies its child views into the inherited
 * fields and wires clicks on minus_shopping, sort_context and add_shopping. The constructor
 * registers the instance with its own notifier. The first onFinishInflate call inflates the layout
 * and notifies, which runs onViewChanged. Framework inflation calls onFinishInflate itself;
 * instances made in code get that call through build.
 */
package com.obnovan.store.view.itemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductItemView_ extends ProductItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being added twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating rows in code: onFinishInflate is called by hand here, so the returned view is
     * already inflated and bound.
     */
    public static ProductItemView build(Context context, AttributeSet attrs) {
        ProductItemView_ instance = new ProductItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_product, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one so the registration below lands on it,
        // then puts the previous notifier back so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of another class fails at the cast in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sort_context = ((LinearLayout) hasViews.internalFindViewById(R.id.sort_context));
        add_shopping = ((ImageView) hasViews.internalFindViewById(R.id.add_shopping));
        sort_name = ((ImageView) hasViews.internalFindViewById(R.id.sort_name));
        commodity_image = ((ImageView) hasViews.internalFindViewById(R.id.commodity_image));
        going_price = ((TextView) hasViews.internalFindViewById(R.id.going_price));
        shopping_cart_num = ((TextView) hasViews.internalFindViewById(R.id.shopping_cart_num));
        one_piece = ((TextView) hasViews.internalFindViewById(R.id.one_piece));
        image_no_num = ((ImageView) hasViews.internalFindViewById(R.id.image_no_num));
        introduce = ((TextView) hasViews.internalFindViewById(R.id.introduce));
        prime_cost = ((TextView) hasViews.internalFindViewById(R.id.prime_cost));
        image_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.image_layout));
        minus_shopping = ((ImageView) hasViews.internalFindViewById(R.id.minus_shopping));
        {
            // An id that is missing from the layout gets no listener.
            View view = hasViews.internalFindViewById(R.id.minus_shopping);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProductItemView_.this.minus_shopping();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.sort_context);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProductItemView_.this.sort_context();
                    }

                }
                );
            }
        }
        {
            // initProductView replaces or removes this listener on every product bind.
            View view = hasViews.internalFindViewById(R.id.add_shopping);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProductItemView_.this.add_shopping();
                    }

                }
                );
            }
        }
    }

}
