/*
 * Subclass of GuidePage that does its view wiring: it inflates the guide page layout once, looks
 * up the four image views, hooks the button's click to imageViewButton and then runs init. The
 * constructor registers this object as a listener on its own notifier, and onFinishInflate fires
 * that notifier, so the fields are filled only after inflation. build creates an instance in code
 * and calls onFinishInflate itself so the same wiring happens.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuidePage_
    extends GuidePage
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public GuidePage_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static GuidePage build(Context context, AttributeSet attrs) {
        GuidePage_ instance = new GuidePage_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated, and the views from being bound again, if
        // onFinishInflate is reached more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_guide_page, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current global notifier is swapped out just long enough to register this object on
        // its own notifier, then put back so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        imageViewPin = ((ImageView) hasViews.internalFindViewById(R.id.imageViewPin));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
        imageViewText = ((ImageView) hasViews.internalFindViewById(R.id.imageViewText));
        imageViewButton = ((ImageView) hasViews.internalFindViewById(R.id.imageViewButton));
        if (imageViewButton!= null) {
            imageViewButton.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    imageViewButton();
                }

            }
);
        }
        init();
    }

}
