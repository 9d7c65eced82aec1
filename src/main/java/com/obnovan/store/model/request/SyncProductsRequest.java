/*
 * Token-carrying request carrying the ids of every product in the cart as one array.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 同步购物车商品（syncProduct）
 */
public class SyncProductsRequest extends ObjectWithToken {

	public SyncProductsRequest(Context context) {
		super(context);
	}

	/**
	 * 购物车中全部商品的id
	 */
	public String[] productIds;

	/**
	 * Stores the caller's array itself, so later changes to that array show up in this request.
	 */
	public void setProductIds(String[] productIds) {
		this.productIds = productIds;
	}
}
