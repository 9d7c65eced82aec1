/*
 * Serializable result holding pay type, trade number, order number and a nested
 * WXOkOrderDataResultWxReq.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class WXOkOrderDataResult implements Serializable
{
	public String payType; // 支付方式
	public String  tradeNo; //交易流水号
	/**
	 * Null until filled.
	 */
	public WXOkOrderDataResultWxReq  wxReq; // 微信支付详细
	public String orderNo;//订单编号
}
