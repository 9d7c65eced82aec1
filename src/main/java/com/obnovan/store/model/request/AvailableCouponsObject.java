/*
 * Request type that pairs a total amount with a list of ClearingRequestProductsObject entries.
 * Both are public and also exposed through getters and setters.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

import java.util.List;

public class AvailableCouponsObject extends ObjectWithToken {

	public AvailableCouponsObject(Context context) {
		super(context);
	}
	/**
	 * The total is kept as a String, so any number formatting is up to the caller.
	 */
	public String totalAmount ;
	public List<ClearingRequestProductsObject> products;
	
    public String getTotalAmount() {
        return totalAmount;
    }

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it show up in this
	 * request.
	 */
	public List<ClearingRequestProductsObject> getProducts() {
        return products;
    }

	public void setProducts(List<ClearingRequestProductsObject> products) {
		this.products = products;
	}

}
