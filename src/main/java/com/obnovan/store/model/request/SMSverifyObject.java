/*
 * Token-carrying request with a single mobile number field, used to ask for a verification code
 * before the pay password changes.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 修改支付密码前发送短信验证码（sendValidateCode）
 */
public class SMSverifyObject extends ObjectWithToken {

	public SMSverifyObject(Context context) {
		super(context);
	}

	/**
	 * 手机号
	 */
	public String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
