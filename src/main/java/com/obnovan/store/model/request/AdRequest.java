/*
 * Request type with no fields of its own. Its constructor just hands the Context to
 * ObjectWithToken.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class AdRequest extends ObjectWithToken {

	/**
	 * 
	 * @Description:广告栏目
	 */
	public AdRequest(Context context) {
		super(context);
	}

}
