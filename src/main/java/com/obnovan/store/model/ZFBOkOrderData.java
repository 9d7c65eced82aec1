/*
 * Serializable payload of code, msg, sign and a ZFBOkOrderDataResult as result.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ZFBOkOrderData implements Serializable
{
	public String  code;
	public ZFBOkOrderDataResult  result;
	public String msg;
	public String  sign;
}
