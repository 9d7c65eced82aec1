package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obnovan.store.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_empty into itself, binds the no-data and no-network views and wires btnRefresh.
 * Layouts use this class in place of EmptyView.
 */
public final class EmptyView_ extends EmptyView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_empty, this);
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
        pullToRefreshScrollView = ((PullToRefreshScrollView) hasViews.internalFindViewById(R.id.pullToRefreshScrollView));
        imageViewNoData = ((ImageView) hasViews.internalFindViewById(R.id.imageViewNoData));
        imageViewNoNetwork = ((ImageView) hasViews.internalFindViewById(R.id.imageViewNoNetwork));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        mainView = ((View) hasViews.internalFindViewById(R.id.mainView));
        {
            View view = hasViews.internalFindViewById(R.id.btnRefresh);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        EmptyView_.this.btnRefresh();
                    }

                }
                );
            }
        }
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
