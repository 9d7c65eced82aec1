/*
 * Serializable payload for an order query: code, msg and sign as strings, plus a result holding
 * the order list.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class OrderQueryData implements Serializable
{
	/**
	 * 订单查询
	 */
	private static final long serialVersionUID = 3920132701357798105L;
	public String  code;
	public OrderQueryDataResult  result;  // 订单数据
	public String  msg;
	public String  sign;
}
