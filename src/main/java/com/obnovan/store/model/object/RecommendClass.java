package com.obnovan.store.model.object;

import java.io.Serializable;

/**
 * 首页推荐分类；Banner、GoodsClass、RecommendZone 也是这个结构。
 * type: product / category / tag / new / hot / recharge / share / coupon / secKill
 */
public class RecommendClass implements Serializable {

	private static final long serialVersionUID = 2312478893213581937L;

	public String id;
	public String name;
	public String imgUrl;
	public String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getType() {
		return type;
	}
}
