/*
 * Serializable response model whose non-static inner data class holds result, code, sign and msg,
 * all strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ZFBCallbackO implements Serializable
{
	public ZFBCallbackData data;
	public class ZFBCallbackData implements Serializable
	{
		public String result;
		public String code;
		public String sign;
		public String msg;
	}
}
