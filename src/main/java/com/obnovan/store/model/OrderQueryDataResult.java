/*
 * Serializable result of an order query, holding a list of OrderQueryDataResultOrders.
 */
package com.obnovan.store.model;

import java.io.Serializable;
import java.util.List;

public class OrderQueryDataResult implements Serializable
{
	/**
	 * 订单的返回信息
	 */
	private static final long serialVersionUID = -7208800054861051282L;
    /**
     * Null until filled; an empty list and a null list are different states.
     */
    public List<OrderQueryDataResultOrders>  orders;
}
