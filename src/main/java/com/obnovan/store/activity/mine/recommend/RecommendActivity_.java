/*
 * Builds the recommend screen's views once the superclass onCreate has run, then hands control
 * back to the superclass through init. setContentView is overridden: it inflates the layout and
 * then notifies the listener that init_ registered, which is this activity. onViewChanged looks up
 * seven views into superclass fields and attaches click listeners that forward four ids to
 * superclass methods of the same name. The notifier swap in onCreate sends registrations made
 * during super.onCreate to this activity's own notifier, and the previous notifier is put back
 * afterwards.
 */
package com.obnovan.store.activity.mine.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.view.common.TitleBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_recommend, binds the annotated fields, wires the four click handlers, then calls
 * init().
 */
public final class RecommendActivity_ extends RecommendActivity implements HasViews, OnViewChangedListener {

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
        setContentView(R.layout.activity_recommend);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is set means the lookups in onViewChanged find inflated
        // views. Any later setContentView call rebinds every field and runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // findViewById returns null for an id that is not in the layout. The unchecked cast lets
        // callers assign the result to any View subtype, and a wrong type fails at the assignment.
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        textViewDescription = ((TextView) hasViews.internalFindViewById(R.id.textViewDescription));
        textViewCoupon1 = ((TextView) hasViews.internalFindViewById(R.id.textViewCoupon1));
        textViewPromotionCode = ((TextView) hasViews.internalFindViewById(R.id.textViewPromotionCode));
        textViewDetail = ((TextView) hasViews.internalFindViewById(R.id.textViewDetail));
        textViewCoupon2 = ((TextView) hasViews.internalFindViewById(R.id.textViewCoupon2));
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        // btnRewards is stored in a field here and is given a click listener below, and both
        // lookups return the same view.
        btnRewards = ((TextView) hasViews.internalFindViewById(R.id.btnRewards));
        {
            View view = hasViews.internalFindViewById(R.id.btnRewards);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecommendActivity_.this.btnRewards();
                    }

                }
                );
            }
        }
        {
            // btnSmsShare and btnShare receive listeners only and are not kept in fields.
            View view = hasViews.internalFindViewById(R.id.btnSmsShare);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecommendActivity_.this.btnSmsShare();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnShare);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecommendActivity_.this.btnShare();
                    }

                }
                );
            }
        }
        {
            // textViewDetail, which is already bound above, is also clickable and forwards its
            // clicks to the superclass method textViewDetail.
            View view = hasViews.internalFindViewById(R.id.textViewDetail);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RecommendActivity_.this.textViewDetail();
                    }

                }
                );
            }
        }
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
