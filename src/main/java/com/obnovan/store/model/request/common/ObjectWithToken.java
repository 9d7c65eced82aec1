/*
 * Base for request bodies that carry the device id and the current user's token, both filled in by
 * the constructor from utility singletons.
 */
package com.obnovan.store.model.request.common;

import android.content.Context;

import com.obnovan.store.model.object.UserInfo;
import com.obnovan.store.util.UserInfoUtil;
import com.obnovan.store.util.Utils;

public class ObjectWithToken {
	public String token;
	public String equipmentId;
	public ObjectWithToken(Context context) {
		// equipmentId is set first, so it survives a later failure; if reading the user data
		// throws or returns null, the exception is only printed and token stays null.
		try {
			equipmentId = Utils.getInstance().getDeviceId();		
			UserInfo info = UserInfoUtil.getInstance().getUserData(context);
			token=info.getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
