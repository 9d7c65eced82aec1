/*
 * Subclass that inflates view_item_reward_history into itself once, then binds textViewType,
 * textViewSum and textViewMobile and sets a click listener on textViewMobile. The constructor
 * registers the instance with its own notifier. The first onFinishInflate call inflates and
 * notifies, which runs onViewChanged. Code-created rows come from build, which makes that call
 * itself.
 */
package com.obnovan.store.view.itemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardHistoryItemView_ extends RewardHistoryItemView implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RewardHistoryItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static RewardHistoryItemView build(Context context, AttributeSet attrs) {
        RewardHistoryItemView_ instance = new RewardHistoryItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_reward_history, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewType = ((TextView) hasViews.internalFindViewById(R.id.textViewType));
        textViewSum = ((TextView) hasViews.internalFindViewById(R.id.textViewSum));
        textViewMobile = ((TextView) hasViews.internalFindViewById(R.id.textViewMobile));
        {
            // Skipped when the layout has no view with this id.
            View view = hasViews.internalFindViewById(R.id.textViewMobile);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RewardHistoryItemView_.this.textViewMobile();
                    }

                }
                );
            }
        }
        // Runs the class's @AfterViews method, only once every view field above has been assigned.
        init();
    }

}
