package com.obnovan.store.activity.mine.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.base.BasePullToRefreshListView;
import com.obnovan.store.view.common.TitleBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets activity_rewards, binds the reward total, title bar and history list, wires btnSmsRemind,
 * then calls init().
 */
public final class RewardsActivity_ extends RewardsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this activity with its own notifier, which stays the current one while
        // the superclasses' onCreate runs. The layout is set after super.onCreate, so a
        // requestWindowFeature there still comes first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_rewards);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        textViewReward = ((TextView) hasViews.internalFindViewById(R.id.textViewReward));
        titleBar = ((TitleBar) hasViews.internalFindViewById(R.id.titleBar));
        listView = ((BasePullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        {
            View view = hasViews.internalFindViewById(R.id.btnSmsRemind);
            // A view missing from the layout gets no listener.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RewardsActivity_.this.btnSmsRemind();
                    }

                }
                );
            }
        }
        // The @AfterViews method runs once every field above is bound.
        init();
    }

}
