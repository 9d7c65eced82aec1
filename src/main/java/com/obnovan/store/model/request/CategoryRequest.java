/*
 * Request type that adds a single requestTime string to ObjectWithToken, set on the public field
 * or through setRequestTime.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 
 * @Description:分类请求体
 */
public class CategoryRequest extends ObjectWithToken {

	public CategoryRequest(Context context) {
		super(context);
	}

	/**
	 * Kept as a String, and nothing here checks its format.
	 */
	public String requestTime;

	public void setRequestTime(String requestTime) {

		this.requestTime = requestTime;
	}

	public String getRequestTime() {
		return requestTime;
	}

}
