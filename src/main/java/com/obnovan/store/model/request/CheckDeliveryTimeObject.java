/*
 * Request type carrying a list of CheckDeliveryTimeProducts plus a start delivery date. Each is
 * public and mirrored by a getter and setter.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

import java.util.List;

public class CheckDeliveryTimeObject extends ObjectWithToken {

	public List<CheckDeliveryTimeProducts> products;

	/**
	 * A primitive long, so it reads 0 until set. This class does not fix its unit.
	 */
	public long startDeliveryDate;

	public CheckDeliveryTimeObject(Context context) {
		super(context);
	}

	public List<CheckDeliveryTimeProducts> getProducts() {
		return products;
	}

	public void setProducts(List<CheckDeliveryTimeProducts> products) {
		this.products = products;
	}

	public long getStartDeliveryDate() {
		return startDeliveryDate;
	}

	public void setStartDeliveryDate(long startDeliveryDate) {
		this.startDeliveryDate = startDeliveryDate;
	}
}
