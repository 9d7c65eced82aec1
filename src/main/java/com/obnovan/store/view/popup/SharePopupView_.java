package com.obnovan.store.view.popup;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates popup_share into itself and wires the share choices.
 */
public final class SharePopupView_ extends SharePopupView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SharePopupView_(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        init_();
    }

    /**
     * Views made in code get no onFinishInflate from a layout inflater, so build() calls it
     * directly; without it every bound field stays null.
     */
    public static SharePopupView build(Activity activity, AttributeSet attrs) {
        SharePopupView_ instance = new SharePopupView_(activity, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when both build() and the
        // framework call onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.popup_share, this);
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
        {
            View view = hasViews.internalFindViewById(R.id.textViewSina);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SharePopupView_.this.textViewSina();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewCancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SharePopupView_.this.textViewCancel();
                    }

                }
                );
            }
        }
    }

}
