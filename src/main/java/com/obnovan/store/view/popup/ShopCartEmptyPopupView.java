/*
 * Popup with the popup_shop_cart_empty layout that adds no behavior of its own to BasePopupView.
 */
package com.obnovan.store.view.popup;

import android.app.Activity;
import android.util.AttributeSet;

import com.obnovan.store.R;
import com.obnovan.store.base.BasePopupView;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.popup_shop_cart_empty)
public class ShopCartEmptyPopupView extends BasePopupView {


    public ShopCartEmptyPopupView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

}
