/*
 * Serializable holder for one bought item: quota, count, goods id, prices, image URL, title, spec
 * text, listing flag and product type, with no behavior.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class AlreadyBoughtTheDetails implements Serializable
{
	public String     		buyQuota;
	public int        		buyNum;
	public String				goodsId;
	/**
	 * Boxed Double, so it can be null, while originPrice is held as a string.
	 */
	public Double				price;
	public String        	originPrice;
	public String       	itemImgUrl;
	public String    			title;
	public String 				num;
	public String 				specifications;// 规格（规格描述，特别小，大，中）
	public String				isListing;//是否上架
	public String 				productType;
}
