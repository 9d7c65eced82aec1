/*
 * Request type carrying a single businessNo string on top of ObjectWithToken, with plain accessors
 * over the public field.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class DetailsofrelatedObject extends ObjectWithToken {

	public String businessNo;
	
	public DetailsofrelatedObject(Context context) {
		super(context);
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}
	
	
}
