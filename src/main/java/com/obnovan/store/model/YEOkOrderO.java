/*
 * Serializable wrapper whose only field, data, carries a YEOkOrderData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

/**
 * 余额支付
 */
public class YEOkOrderO implements Serializable
{
		public YEOkOrderData  data;
}
