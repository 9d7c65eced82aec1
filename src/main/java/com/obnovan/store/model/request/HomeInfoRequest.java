/*
 * Request type with no fields of its own. Constructing it only passes the Context up to
 * ObjectWithToken.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 
 * @Description:  首页初始请求   '首页动态'
 */
public class HomeInfoRequest extends ObjectWithToken {

	public HomeInfoRequest(Context context) {
		super(context);
	}

}
