/*
 * Serializable product detail that exposes public fields plus a few accessors. Images and
 * properties are lists of nested serializable types.
 */
package com.obnovan.store.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情（商品详情接口和加入购物车接口返回）
 */
public class ProductDetailsDataResult implements Serializable {

	private static final long serialVersionUID = -4218937766510312347L;

	public String goodsId;
	public String title;
	/** 现价 */
	public double price;
	/** 原价，可能没有 */
	public Double originPrice;
	/** 运费："" 不显示，"0" 免运费 */
	public String postFee;
	/** 满减活动，"" 不显示 */
	public String preferentialInfo;
	/** 图文详情（HTML） */
	public String desc;
	/** 商品图片，第一张也是购物车里的图片 */
	public List<ProductDetailsDataResultItemImgUrl> itemImgUrl;
	/** 商品参数 */
	public List<DelisProperties> properties;
	/** 规格 */
	public String specs;
	/** 库存 */
	public int num;
	/** 0 在售，1 已下架 */
	public int isListing;
	/** 每人限购数量，0 不限 */
	public int buyQuota;
	/** 1、2 需要选择起送日期的商品 */
	public int productType;
	/** true 时加减数量要请求服务器 */
	public boolean numSwitch;
	/** 0 非秒杀，1 未开始，2 进行中，3 已结束 */
	public int secKillState;
	/** 秒杀倒计时（毫秒） */
	public long secKillTime;

	public int getIsListing() {
		return isListing;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getBuyQuota() {
		return buyQuota;
	}

	public void setBuyQuota(int buyQuota) {
		this.buyQuota = buyQuota;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The argument must not be null, because it is unboxed into the primitive price.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}

	public void setOriginPrice(Double originPrice) {
		this.originPrice = originPrice;
	}

	/**
	 * 规格（写入 specs）
	 */
	public void setSeries(String series) {
		// There is no separate series field: this writes the same specs value that the spec field
		// holds.
		this.specs = series;
	}

	public void setNumSwitch(boolean numSwitch) {
		this.numSwitch = numSwitch;
	}

	/**
	 * 商品参数的一行，如 产地：海南
	 */
	public static class DelisProperties implements Serializable {

		/**
		 * A fixed serialVersionUID lets property rows serialized earlier still be read while their
		 * two fields stay unchanged.
		 */
		private static final long serialVersionUID = 5893519650244384711L;

		public String name;
		public String value;
	}
}
