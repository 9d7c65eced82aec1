/*
 * Request body for a balance payment. It adds amount and payPwd to the fields of
 * NoPaymentGopayObject, and both can be set directly or through setters.
 */
package com.obnovan.store.model.request;

import android.content.Context;

/**
 * @Description: 余额支付（balancePay）：订单号、金额和支付密码
 */
public class BalancePaidObject extends NoPaymentGopayObject {

	public BalancePaidObject(Context context) {
		super(context);
	}

	/**
	 * 支付金额
	 */
	public String amount;
	/**
	 * 支付密码（MD5）
	 */
	public String payPwd;

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}
}
