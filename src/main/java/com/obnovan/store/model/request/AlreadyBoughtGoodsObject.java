/*
 * Request type that adds one order number to ObjectWithToken. The field is public, so assigning it
 * directly or calling setOrderNo has the same effect.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class AlreadyBoughtGoodsObject extends ObjectWithToken {

	public AlreadyBoughtGoodsObject(Context context) {
		super(context);
	}
	/**
	 * 订单No
	 * getOrderNo()
	 */
	public String orderNo;

    public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

}
