/*
 * A badge that shows the cart item count from ShopCartManager. init registers it as a count
 * listener and shows the current count, later changes arrive through
 * onShopCartCountChangedListener, and the listener is removed when the view leaves the window.
 * update pulls the count again on demand.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.base.BaseFrameLayout;
import com.obnovan.store.manager.ShopCartManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
* @Title: ShopCartCounter.java 
* @Package com.obnovan.store.view.common 
*/
@EViewGroup(R.layout.view_shop_cart_counter)
public class ShopCartCounter extends BaseFrameLayout implements ShopCartManager.OnShopCartCountChangedListener {
	@ViewById
	RelativeLayout root;
	
	@ViewById
	TextView textView;
	
	private ShopCartManager shopCartManager;
	
	public ShopCartCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration in init, so the manager stops calling this view once it is
		// detached.
		shopCartManager.removeOnShopCartCountChangedListener(this);
		super.onDetachedFromWindow();
	}
	
	/* (non-Javadoc)
	* @Title: onShopCartCountChangedListener
	* @param count
	*/
	@Override
	public void onShopCartCountChangedListener(int count) {
		updateCount(count);
	}

	@AfterViews
	void init() {
		shopCartManager = ShopCartManager.getInstance(getBaseActivity());
		shopCartManager.addOnShopCartCountChangedListener(this);
		
		update();
	}
	
	public void update() {
		if (null != shopCartManager) {
			updateCount(shopCartManager.getCount());
		}
	}
	
	private void updateCount(int count) {
		// Zero hides the badge; counts above 99 show an ellipsis, so 150 shows the three-dot text
		// while 42 shows 42.
		if (count == 0) {
			goneView(this);
		} else {
			showView(this);
			String text = null;
			if (count > 99) {
				text = "...";
			}else{
				text = String.valueOf(count);
			}
			
			if (null != text) {
				textView.setText(text);
			}
		}
	}
	
}
