/*
 * Request type carrying one goodsName string for a search, stored exactly as given with no
 * trimming or checks.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class FuzzySearchObject extends ObjectWithToken {

	public FuzzySearchObject(Context context) {
		super(context);
	}
	
    public String goodsName;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

}
