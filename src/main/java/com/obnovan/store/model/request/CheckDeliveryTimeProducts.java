/*
 * Holds the id of one product. ClearingRequestProductsObject extends it to add a quantity.
 */
package com.obnovan.store.model.request;

/**
 * @Description: 检查配送时间的商品（CheckDeliveryTimeObject.products 的一项）
 */
public class CheckDeliveryTimeProducts {

	/**
	 * 商品id
	 */
	public String productId;

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
