/*
 * Serializable payload of code, msg, sign and a YEOkOrderDataResult as result.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class YEOkOrderData implements Serializable
{
		public String code;
		public YEOkOrderDataResult result;
		public String msg;
		public String sign;
}
