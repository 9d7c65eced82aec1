/*
 * Serializable holder of three int counters describing how an order's items are distributed.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class OrderQueryDataResultOrdersDistributeInfo implements Serializable
{
	private static final long serialVersionUID = 1199306126774368745L;
	/**
	 * Primitive ints, so an unset counter reads as 0.
	 */
	public int  distributableNum; // 可分发次数
	public int  distributedNum; // 已经分发商品数
	public int  distributingNum; // 分发未消耗数
}
