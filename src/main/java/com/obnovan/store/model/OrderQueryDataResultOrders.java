/*
 * Serializable summary of one order in a query result: number, state, picture URLs, amount, item
 * count, and nested expiry and distribution info.
 */
package com.obnovan.store.model;

import java.io.Serializable;
import java.util.List;

public class OrderQueryDataResultOrders implements Serializable
{
	/**
	 * 订单数据
	 */
	private static final long serialVersionUID = 1153658824350122492L;
	public String orderNo; // 订单编号
	/**
	 * State is an int code here, unlike the string orderState in the detail model.
	 */
	public int state;
	public List<String>  orderPics;// 订单图
	/**
	 * Boxed Double, so it can be null.
	 */
	public Double   amount; // 订单金额
	public int   itemNum; // 商品数量
	public OrderQueryDataResultOrdersExpireInfo   expireInfo; // 订单的过期信息
	public OrderQueryDataResultOrdersDistributeInfo distributeInfo; // 订单分发对象
}
