/*
 * Token-carrying request for topping up the balance, with a pay type, an amount and a device
 * terminal string, each set through its own setter.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 余额充值（submitRecharge）
 */
public class PayBalanceObject extends ObjectWithToken {

	public PayBalanceObject(Context context) {
		super(context);
	}

	/**
	 * 支付方式 WX, ZFB
	 */
	public String payType;
	/**
	 * 充值金额
	 */
	public String amount;
	/**
	 * 设备终端号
	 */
	public String deviceInfo;

	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * The amount is kept as text, so no parsing, rounding or range check happens here.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
