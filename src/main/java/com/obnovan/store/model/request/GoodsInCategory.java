/*
 * Request type with a private goodsClassId, written only through setgoodsClassId and read through
 * getGoodsClassId.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 分类 'JSONObject'
 */
public class GoodsInCategory extends ObjectWithToken {

	public GoodsInCategory(Context context) {
		super(context);
	}

	private String goodsClassId;

	/**
	 * This setter's name has a lowercase g after "set", and callers must use it as spelled.
	 */
	public void setgoodsClassId(String goodsClassId) {

		this.goodsClassId = goodsClassId;
	}

	public String getGoodsClassId() {
		return goodsClassId;
	}
}
