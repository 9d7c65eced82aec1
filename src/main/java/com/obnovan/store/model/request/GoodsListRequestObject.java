/*
 * Request type adding a public goodsClassId to ObjectWithToken. Unlike GoodsInCategory and
 * ProductsRequest, the field is public and its setter is spelled setGoodsClassId.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 
 * @Description:首页初始请求  '商品分类'
 */
public class GoodsListRequestObject extends ObjectWithToken {

	public GoodsListRequestObject(Context context) {
		super(context);
	}

	public String goodsClassId;

	public String getGoodsClassId() {
		return goodsClassId;
	}

	public void setGoodsClassId(String goodsClassId) {
		this.goodsClassId = goodsClassId;
	}

}
