/*
 * Serializable record of one trade: amount, balance, business number, pay type, business type and
 * creation date, all as strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class QueryTransactionDataResultTrades implements Serializable
{
	/**
	 * A string, not a number; parse it before doing arithmetic.
	 */
	public String amount;
	public String balanceAccount;
	public String businessNo;
	public String payType;
	public String businessType;
	public String createDate;
}
