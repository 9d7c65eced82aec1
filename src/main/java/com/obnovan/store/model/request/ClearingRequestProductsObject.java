/*
 * Adds a quantity to the inherited product id. The quantity is a String, not an int, so it is sent
 * exactly as given.
 */
package com.obnovan.store.model.request;

/**
 * @Description: 结算、下单、可用优惠券请求中的商品（products 的一项）：商品id和数量
 */
public class ClearingRequestProductsObject extends CheckDeliveryTimeProducts {

	/**
	 * 数量
	 */
	public String num;

	public void setNum(String num) {
		this.num = num;
	}
}
