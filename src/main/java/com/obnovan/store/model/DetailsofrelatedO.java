/*
 * Serializable response model whose data holds code, msg and a single
 * QueryTransactionDataResultTrades record as its result.
 */
package com.obnovan.store.model;

import java.io.Serializable;

/**
 * Here the result is one trade record rather than a list.
 */
public class DetailsofrelatedO implements Serializable
{
	public DetailsofrelatedData data;
	public class DetailsofrelatedData implements Serializable
	{
		public String code;
		public QueryTransactionDataResultTrades result;
		public String msg;
	}
}
