/*
 * Mutable product record that carries catalog data (goodsId, title, image, prices, listing flag,
 * specifications, type), cart state (cartNum and the selection flag) and the secKill fields. Every
 * public field also has a getter and setter, so writing the field directly and calling the setter
 * have the same effect. Only numSwitch, isChoosed and buyNumber are private, so they are reachable
 * only through their accessors. Nothing here checks or links the values, so the caller keeps them
 * consistent.
 */
package com.obnovan.store.model.object;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class structure, and adding or
 * removing members changes it. BoughtProduct fixes its own.
 */
public class Product implements Serializable {
	/**
	 * goodsId	string	要加入购物车的商品Id
	 * num	int	商品重量（或数量）
	 * itemImgUrl	String	项目图片
	 * originPrice	double	原价
	 * isListing	int	是否下架
	 * title	String	商品标题
	 * specifications	String	规格
	 * productType	int	商品类型
	 */
	public String goodsId;
	public int num;
	public String itemImgUrl;
	/**
	 * Boxed Double, so it may be null, and unboxing a null into a double throws
	 * NullPointerException. The same holds for price.
	 */
	public Double originPrice;
	public int isListing;
	public String title;
	public String specifications;
	public int productType;
	/**
	 * Private flag read by isNumSwitch. Like every boolean field it starts as false.
	 */
	private boolean numSwitch;
	/**
	 * setIsChoosed and setChoosed both write this flag, so either setter has the same effect.
	 */
	private boolean isChoosed = false;

	/**
	 * cartNum, num and buyNumber are separate ints, and no code here keeps them in step.
	 */
	public int cartNum;
	public int id;
	public int secKillState;
	public long secKillTime;
	/**
	 * When the object is a BoughtProduct, its String buyQuota hides this int. getBuyQuota always
	 * returns this int field.
	 */
	public int buyQuota;
	public Double price;
	/**
	 * Unlike num and cartNum, this field is private, so only getBuyNumber and setBuyNumber reach
	 * it.
	 */
	private int buyNumber;

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isNumSwitch() {
		return numSwitch;
	}

	public void setNumSwitch(boolean numSwitch) {
		this.numSwitch = numSwitch;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setItemImgUrl(String itemImgUrl) {
		this.itemImgUrl = itemImgUrl;
	}

	public void setOriginPrice(Double originPrice) {
		this.originPrice = originPrice;
	}

	public void setIsListing(int isListing) {
		this.isListing = isListing;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public void setIsChoosed(boolean choosed) {
		isChoosed = choosed;
	}

	public void setCartNum(int cartNum) {
		this.cartNum = cartNum;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public int getBuyNumber() {
		return buyNumber;
	}

	public void setBuyNumber(int buyNumber) {
		this.buyNumber = buyNumber;
	}

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	public int getSecKillState() {
		return secKillState;
	}

	public void setSecKillState(int secKillState) {
		this.secKillState = secKillState;
	}

	public long getSecKillTime() {
		return secKillTime;
	}

	public void setSecKillTime(long secKillTime) {
		this.secKillTime = secKillTime;
	}

	public int getBuyQuota() {
		return buyQuota;
	}

	public void setBuyQuota(int buyQuota) {
		this.buyQuota = buyQuota;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}

	public int getIsListing() {
		return isListing;
	}

	public Double getOriginPrice() {
		return originPrice;
	}

	public String getItemImgUrl() {
		return itemImgUrl;
	}

	public String getSpecifications() {
		return specifications;
	}

	public int getProductType() {
		return productType;
	}

    public int getCartNum() {
        return cartNum;
    }
}
