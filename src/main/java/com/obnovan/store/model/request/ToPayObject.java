/*
 * Token-carrying request that submits payment for one order. It carries the order number, a device
 * terminal string, the pay type code and the amount actually paid, all as strings.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 提交支付（submitPaymentNew）
 */
public class ToPayObject extends ObjectWithToken {

	public ToPayObject(Context context) {
		super(context);
	}

	/**
	 * 订单号
	 */
	public String orderNo;
	/**
	 * 设备终端号
	 */
	public String deviceInfo;
	/**
	 * 支付方式 WX, ZFB, YE
	 */
	public String payType;
	/**
	 * 实付金额
	 */
	public String actureAmount;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * The amount is text, so the caller's formatting reaches the server unchanged.
	 */
	public void setActureAmount(String actureAmount) {
		this.actureAmount = actureAmount;
	}
}
