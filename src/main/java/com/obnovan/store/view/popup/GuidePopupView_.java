package com.obnovan.store.view.popup;

import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.activity.MainActivity;
import com.obnovan.store.library.viewpagerindicator.IconPageIndicator;
import com.ortiz.touch.ExtendedViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates popup_image_viewer into itself for the guide pages, binds the pager and indicator and
 * wires the close button.
 */
public final class GuidePopupView_ extends GuidePopupView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GuidePopupView_(MainActivity activity, AttributeSet attrs) {
        super(activity, attrs);
        init_();
    }

    /**
     * Views made in code get no onFinishInflate from a layout inflater, so build() calls it
     * directly; without it every bound field stays null.
     */
    public static GuidePopupView build(MainActivity activity, AttributeSet attrs) {
        GuidePopupView_ instance = new GuidePopupView_(activity, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when both build() and the
        // framework call onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.popup_image_viewer, this);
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
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        indicator_goods_image = ((IconPageIndicator) hasViews.internalFindViewById(R.id.indicator_goods_image));
        viewPager = ((ExtendedViewPager) hasViews.internalFindViewById(R.id.viewPager));
        {
            View view = hasViews.internalFindViewById(R.id.button);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GuidePopupView_.this.button();
                    }

                }
                );
            }
        }
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
