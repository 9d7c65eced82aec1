/*
 * A placeholder view that shows either a no-data or a no-network image with a matching message
 * over a pull-to-refresh scroll view whose pulling is disabled. showNoData and showNoNetwork each
 * make one image visible, hide the other, set the text and show this view. btnRefresh hides the
 * placeholder and asks the registered listener to reload. requestSuccessfully hides the inner main
 * view rather than this view itself.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obnovan.store.R;
import com.obnovan.store.base.BaseFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
* @Title: EmptyView.java 
* @Package com.obnovan.store.view.common 
*/
@EViewGroup(R.layout.view_empty)
public class EmptyView extends BaseFrameLayout {
	@ViewById
	PullToRefreshScrollView pullToRefreshScrollView;
	
	@ViewById
	ImageView imageViewNoData;
	
	@ViewById
	ImageView imageViewNoNetwork;
	
	@ViewById
	TextView textView;
	
	@ViewById
	View mainView;
	
	OnEmptyViewListener onEmptyViewListener;
	
	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@AfterViews
	void init() {
		// Pulling is turned off, so in this class a reload is requested only from the refresh
		// button handler.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	@Click
	void btnRefresh() {
		// The placeholder is hidden before the listener is called, so a reload that fails again
		// must call showNoData or showNoNetwork to bring it back.
		goneView();
		if (null != onEmptyViewListener) {
			onEmptyViewListener.onReloadFromEmptyView();
		}
	}
	
	public void setOnEmptyViewListener(OnEmptyViewListener onEmptyViewListener) {
		this.onEmptyViewListener = onEmptyViewListener;
	}
	
	public void showNoData() {
		showView(imageViewNoData);
		goneView(imageViewNoNetwork);
		textView.setText("咦，什么都没有呢");
		showView();
	}
	
	public void showNoNetwork() {
		showView(imageViewNoNetwork);
		goneView(imageViewNoData);
		textView.setText("咦，好像断网了耶");
		showView();
	}
	
	public void hide() {
		// Hides this whole view, whereas hideMainView hides only mainView inside it.
		goneView(this);
	}

	/* (non-Javadoc)
	* @Title: requestFailure
	* @Description: 请求失败
	*/
	public void requestFailure() {
		
	}

	/* (non-Javadoc)
	* @Title: requestSuccessfully
	* @Description: 请求成功
	*/
	public void requestSuccessfully() {
		hideMainView();
	}
	
	public void hideMainView() {
		goneView(mainView);
	}
	
	public static interface OnEmptyViewListener {
		void onReloadFromEmptyView();
	}
	
}
