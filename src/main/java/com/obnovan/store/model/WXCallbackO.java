/*
 * Serializable response model whose data holds result, code and msg.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class WXCallbackO implements Serializable
{
	public ZFBCallbackData data;

	/**
	 * Nested non-static class, separate from the same-named class inside ZFBCallbackO.
	 */
	public class ZFBCallbackData implements Serializable
	{
		public String result;
		public String code;
		public String msg;
	}
}
