/*
 * Serializable payload of code, msg, sign and a WXOkOrderDataResult as result.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class WXOkOrderData implements Serializable
{
	public String  code;
	public WXOkOrderDataResult  result;
	public String msg;
	public String  sign;
}
