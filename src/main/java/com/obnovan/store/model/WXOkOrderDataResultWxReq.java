/*
 * Serializable set of payment request parameters, each held as a string, including a sign field.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class WXOkOrderDataResultWxReq implements Serializable
{
	public String appid; //appID
	public String partnerid;
	public String prepayid;
	/**
	 * Named packages, in the plural.
	 */
	public String packages;
	public String noncestr;
	/**
	 * Timestamp as a string, not a number.
	 */
	public String timestamp;
	public String sign; // 签名
}
