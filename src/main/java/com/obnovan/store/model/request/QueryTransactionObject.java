/*
 * Request for the transaction list, built from RewardsRequest's paging plus a type filter string.
 */
package com.obnovan.store.model.request;

import android.content.Context;

/**
 * @Description: 交易明细（qryAccountTradeList）：和返佣列表一样带 page，另加类型
 */
public class QueryTransactionObject extends RewardsRequest {

	public QueryTransactionObject(Context context) {
		super(context);
	}

	/**
	 * "0" 全部，"1" 收入，"2" 支出
	 */
	public String type;

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Copies pageNo and size into the inherited page object rather than keeping the argument. A
	 * null argument or a null inherited page throws NullPointerException.
	 */
	public void setPage(QueryTransactionpage queryTransactionpage) {
		page.pageNo = queryTransactionpage.pageNo;
		page.size = queryTransactionpage.size;
	}
}
