/*
 * Request type with no added fields. Its constructor simply forwards the Context to
 * ObjectWithToken.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 
 * @Description:我的分页请求
 */
public class MineRequestObject extends ObjectWithToken {

	public MineRequestObject(Context context) {
		super(context);
	}

}
