/*
 * Serializable response model for a trade query; data holds code, msg and a result whose trades
 * field is a list of QueryTransactionDataResultTrades.
 */
package com.obnovan.store.model;

import java.io.Serializable;
import java.util.List;

public class QueryTransactionO implements Serializable
{
	public QueryTransactionData  data;
	/**
	 * Nested non-static; QueryTransactionDataResult in turn needs an enclosing
	 * QueryTransactionData.
	 */
	public class QueryTransactionData  implements Serializable
	{
		public String code;
		public QueryTransactionDataResult result;
		public String msg;
		public class QueryTransactionDataResult implements Serializable
		{
			/**
			 * A list here, while DetailsofrelatedO carries a single trade.
			 */
			public List<QueryTransactionDataResultTrades> trades;
		}
	}
}
