/*
 * Serializable result holding pay type, trade number and a nested ZFBOkOrderDataResultzfbReq.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ZFBOkOrderDataResult implements Serializable
{
	public String payType;
	public String  tradeNo;
	public ZFBOkOrderDataResultzfbReq  zfbReq; // 支付宝支付请求
}
