/*
 * A cart button that opens the shopping cart screen when its layout is clicked and contains a
 * ShopCartCounter showing the item count.
 */
package com.obnovan.store.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.obnovan.store.R;
import com.obnovan.store.activity.shopcart.ShopCartActivity_;
import com.obnovan.store.base.BaseFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
* @Title: ShopCartButton.java 
* @Package com.obnovan.store.view.common 
*/
@EViewGroup(R.layout.view_shop_cart_button)
public class ShopCartButton extends BaseFrameLayout {
	@ViewById
	ShopCartCounter shopCartCounter;

	Context context;
	public ShopCartButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@AfterViews
	void init() {
		
	}
	
	@Click(R.id.shopCartLayout)
	void showCart() {
		startActivity(ShopCartActivity_.class);
	}
	
	public void updateCounter() {
		// The counter is null until the views are bound, so calling this earlier does nothing.
		if (null != shopCartCounter) {
			shopCartCounter.update();
		}
	}
}
