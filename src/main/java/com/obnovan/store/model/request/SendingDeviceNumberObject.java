/*
 * Token-carrying request that reports the push client id together with a phone-type string. Both
 * fields are plain strings set through their setters, with no checking.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 上报推送的设备号（addPush）
 */
public class SendingDeviceNumberObject extends ObjectWithToken {

	public SendingDeviceNumberObject(Context context) {
		super(context);
	}

	/**
	 * 手机类型，"1" Android
	 */
	public String phoneType;
	/**
	 * 推送的 clientId
	 */
	public String clientId;

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
