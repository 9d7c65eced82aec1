/*
 * Request type carrying one orderNo string over ObjectWithToken, with a plain getter and setter
 * over the public field.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class OrderdetailObject extends ObjectWithToken {

	public OrderdetailObject(Context context) {
		super(context);
	}

	/**
	 * 订单号(业务流水号)
	 */
	public String orderNo;
	
	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	
}
