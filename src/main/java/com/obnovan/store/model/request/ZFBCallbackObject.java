/*
 * Extends WXCallbackObject, keeping its fields, and adds the raw result string the payment side
 * returned for the order.
 */
package com.obnovan.store.model.request;

import android.content.Context;

/**
 * @Description: 支付宝支付结果查询（qryAliPayResult）：订单号和支付宝返回的结果
 */
public class ZFBCallbackObject extends WXCallbackObject {

	public ZFBCallbackObject(Context context) {
		super(context);
	}

	/**
	 * 支付宝返回的结果串
	 */
	public String data;

	public void setData(String data) {
		this.data = data;
	}
}
