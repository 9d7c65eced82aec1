/*
 * Mutable page number and page size. The constructor ignores its Context, and
 * QueryTransactionObject.setPage copies both values out.
 */
package com.obnovan.store.model.request;

import android.content.Context;

/**
 * @Description: 交易明细的分页（页码、每页条数）
 */
public class QueryTransactionpage {

	public int pageNo;
	public int size;

	public QueryTransactionpage(Context context) {
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
