/*
 * Request type with a private goodsClassId, written only through setgoodsClassId (lowercase g) and
 * read through getGoodsClassId, the same as GoodsInCategory.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 
 * @Description:商品队列请求'列表'
 */
public class ProductsRequest extends ObjectWithToken {

	public ProductsRequest(Context context) {
		super(context);
	}

	private String goodsClassId;

	public void setgoodsClassId(String goodsClassId) {

		this.goodsClassId = goodsClassId;
	}

	public String getGoodsClassId() {
		return goodsClassId;
	}
}
