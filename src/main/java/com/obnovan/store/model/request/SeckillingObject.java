/*
 * Request type carrying one int skId over ObjectWithToken. As a primitive it reads 0 until set.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class SeckillingObject extends ObjectWithToken {

	public SeckillingObject(Context context) {
		super(context);
	}
	
	/**
	 * 秒杀id
	 * getSkId
	 */
    public int skId;

	public int getSkId() {
		return skId;
	}

	public void setSkId(int skId) {
		this.skId = skId;
	}
	
	
}
