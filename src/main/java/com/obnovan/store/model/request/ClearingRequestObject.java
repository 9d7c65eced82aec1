/*
 * Request type holding the payable amount and the list of ClearingRequestProductsObject entries to
 * settle. The same product type also appears in AvailableCouponsObject and SubmitOrderObject.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

import java.util.List;

public class ClearingRequestObject extends ObjectWithToken {

	public ClearingRequestObject(Context context) {
		super(context);
	}
	/**
	 * Stored as a String, unlike the double amounts in SubmitOrderObject, so callers format it
	 * before setting it.
	 */
	public String amountPayable;
	public List<ClearingRequestProductsObject> products;
	public String getAmountPayable() {
		return amountPayable;
	}
	public void setAmountPayable(String amountPayable) {
		this.amountPayable = amountPayable;
	}
	public List<ClearingRequestProductsObject> getProducts() {
		return products;
	}
	public void setProducts(List<ClearingRequestProductsObject> products) {
		this.products = products;
	}

}
