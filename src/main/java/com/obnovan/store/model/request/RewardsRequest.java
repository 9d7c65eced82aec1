/*
 * Request type that always starts with a Page of pageNo 1 and size 20, which callers may change in
 * place through the public page field.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * 
 * @Description:返佣
 */
public class RewardsRequest extends ObjectWithToken {

	public RewardsRequest(Context context) {
		super(context);
	}

	public Page page = new Page();

	/**
	 * A non-static inner class, so every Page belongs to an enclosing RewardsRequest instance.
	 */
	public class Page {
		public int pageNo = 1;
		public int size = 20;
	}

}
