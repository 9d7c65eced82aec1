/*
 * Builds the shopping-cart screen's views once the superclass onCreate has run. The overridden
 * setContentView inflates the layout and then notifies this activity, which was registered in
 * init_. onViewChanged then fills nine superclass fields and attaches listeners that forward three
 * button ids to superclass methods of the same name. The notifier swap in onCreate keeps
 * registrations made during super.onCreate on this activity's own notifier and restores the
 * previous one afterwards. init runs last, so it can use every bound field.
 */
package com.obnovan.store.activity.shopcart;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_shopcart, binds the annotated fields, wires the three buttons, then calls init().
 */
public final class ShopCartActivity_ extends ShopCartActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with its own notifier, which stays the current one while
        // the superclasses' onCreate runs. The layout is set after super.onCreate, so a
        // requestWindowFeature there still comes first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops later registrations made elsewhere from landing on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because setContentView is overridden, this call also runs onViewChanged, and with it
        // init.
        setContentView(R.layout.activity_shopcart);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set means the lookups find inflated views. Any later
        // setContentView call rebinds the fields and runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById returns null for an id that is not in the layout. The unchecked cast lets
        // each assignment choose its own View subtype.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        ll_total_price = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_total_price));
        listView = ((SwipeMenuListView) hasViews.internalFindViewById(R.id.listView));
        tv_total_price = ((TextView) hasViews.internalFindViewById(R.id.tv_total_price));
        btn_to_order = ((Button) hasViews.internalFindViewById(R.id.btn_to_order));
        btn_back = ((Button) hasViews.internalFindViewById(R.id.btn_back));
        tv_save_money = ((TextView) hasViews.internalFindViewById(R.id.tv_save_money));
        selectAll = ((CheckBox) hasViews.internalFindViewById(R.id.selectAll));
        // viewEmpty and mainView are bound as plain Views, so this code does not depend on their
        // layout types.
        viewEmpty = ((View) hasViews.internalFindViewById(R.id.viewEmpty));
        mainView = ((View) hasViews.internalFindViewById(R.id.mainView));
        {
            // btn_shopping is looked up only to attach its listener and has no field.
            View view = hasViews.internalFindViewById(R.id.btn_shopping);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShopCartActivity_.this.btn_shopping();
                    }

                }
                );
            }
        }
        {
            // btn_back and btn_to_order are already bound to fields above and are looked up again
            // here to receive their listeners.
            View view = hasViews.internalFindViewById(R.id.btn_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShopCartActivity_.this.btn_back();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_to_order);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ShopCartActivity_.this.btn_to_order();
                    }

                }
                );
            }
        }
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
