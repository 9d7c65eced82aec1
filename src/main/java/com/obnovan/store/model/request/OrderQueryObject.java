/*
 * Token-carrying request whose only field is a state string choosing which orders to list. The
 * codes are strings, not ints.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 订单列表（queryOrders）
 */
public class OrderQueryObject extends ObjectWithToken {

	public OrderQueryObject(Context context) {
		super(context);
	}

	/**
	 * "0" 全部订单，"1" 待付款
	 */
	public String state;

	public void setState(String state) {
		this.state = state;
	}
}
