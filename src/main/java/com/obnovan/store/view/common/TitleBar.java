/*
 * A white title bar holding a title text, a back button and a right button. Back notifies the
 * optional OnBackListener and then finishes the hosting activity, while the right button only
 * notifies the optional Listener. setTitleText ignores null text and does nothing before the views
 * are bound.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.base.BaseFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_title_bar)
public class TitleBar extends BaseFrameLayout {
	@ViewById
	TextView textViewTitle;
	
	OnBackListener onBackListener;
	
	private String titleText;
	
	private String rightButtonText;
	
	private boolean showBackButton;
	
	Listener listener;
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
	}

	@AfterViews
	void init() {
		// Reapplies the stored title once the views exist; while titleText is null, setTitleText
		// leaves the layout's text in place.
		setTitleText(titleText);
		if (!showBackButton) {
		}
	}

	@Click
	void btnBack() {
		if (null != onBackListener) {
			onBackListener.onBack(this);
		}
		// The activity finishes after the listener returns, whatever the listener does, so the
		// listener cannot stop the screen from closing.
		getBaseActivity().finish();
	}
	
	@Click
	void btnRight() {
		if (null != listener) {
			listener.onRightButtonClick(this);
		}
	}
	
	public void setTitleText(String titleText) {
		if (null != textViewTitle && null != titleText) {
			textViewTitle.setText(titleText);
		}
		
	}
	
	public void hideRightButton() {
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void setOnBackListener(OnBackListener onBackListener) {
		this.onBackListener = onBackListener;
	}
	
	public static interface Listener {
		void onRightButtonClick(TitleBar titleBar);
	}
	
	public void hideBackButton() {
	}
	
	public static interface OnBackListener {
		void onBack(TitleBar titleBar);
	}
	
}
