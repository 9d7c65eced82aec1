/*
 * Serializable result holding a pay type string and a YEOkOrderDataResultBalanceInfo.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class YEOkOrderDataResult implements Serializable
{
	public YEOkOrderDataResultBalanceInfo  balanceInfo;
	public String payType;
}
