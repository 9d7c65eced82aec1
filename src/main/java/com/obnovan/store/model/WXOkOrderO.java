/*
 * Serializable wrapper whose only field, data, carries a WXOkOrderData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class WXOkOrderO implements Serializable
{
	public WXOkOrderData  data;
}
