/*
 * Request type that adds one order number to ObjectWithToken. OrderdetailObject and
 * WXCallbackObject repeat the same single-orderNo shape.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 待支付复核接口
 */
public class NoPaymentGopayObject extends ObjectWithToken {

	public NoPaymentGopayObject(Context context) {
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
