/*
 * Request type carrying one orderNo string over ObjectWithToken. It is set directly or through
 * setOrderNo and read back unchanged.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class WXCallbackObject extends ObjectWithToken {

	public WXCallbackObject(Context context) {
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
