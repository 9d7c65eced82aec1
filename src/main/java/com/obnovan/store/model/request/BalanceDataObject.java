/*
 * Request type with no fields beyond ObjectWithToken. Its constructor only forwards the Context.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class BalanceDataObject extends ObjectWithToken {

	public BalanceDataObject(Context context) {
		super(context);
	}

}
