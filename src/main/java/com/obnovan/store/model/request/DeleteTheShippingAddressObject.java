/*
 * Request type adding one addressId string to ObjectWithToken. The field is public and also
 * reachable through getAddressId and setAddressId.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class DeleteTheShippingAddressObject extends ObjectWithToken {

	public DeleteTheShippingAddressObject(Context context) {
		super(context);
	}
	
    public String addressId;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

}
