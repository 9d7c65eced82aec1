/*
 * Token-carrying request that asks for a login SMS code. It carries the mobile number, a device
 * serial string and an int code type.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 发送登录验证码（sendSMSCode）
 */
public class SendSmsCodeObject extends ObjectWithToken {

	public SendSmsCodeObject(Context context) {
		super(context);
	}

	/**
	 * 手机号
	 */
	public String mobile;
	/**
	 * 设备序列号
	 */
	public String deviceID;
	/**
	 * 验证码类型，登录为 1000
	 */
	public int verifyType;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * An unset verifyType stays 0, which is not the login value given on the field, so callers
	 * must set it.
	 */
	public void setVerifyType(int verifyType) {
		this.verifyType = verifyType;
	}
}
