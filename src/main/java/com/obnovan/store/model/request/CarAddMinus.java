/*
 * Request for changing a cart item's quantity. It holds a product id and an int count alongside
 * whatever ObjectWithToken builds from the Context. Callers fill it through the setters before it
 * is sent.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 购物车加减数量（addProductNum / subtractProductNum）
 */
public class CarAddMinus extends ObjectWithToken {

	public CarAddMinus(Context context) {
		super(context);
	}

	/**
	 * 商品id
	 */
	public String productId;
	/**
	 * 数量
	 */
	public int num;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
