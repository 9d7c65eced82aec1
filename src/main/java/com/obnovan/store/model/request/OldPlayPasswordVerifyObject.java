/*
 * Token-carrying request holding one password string. The setter does no hashing, so the caller
 * must pass the already-hashed value the field note describes.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 验证原支付密码（valPwd）、设置支付密码（setPayPwd）
 */
public class OldPlayPasswordVerifyObject extends ObjectWithToken {

	public OldPlayPasswordVerifyObject(Context context) {
		super(context);
	}

	/**
	 * 支付密码（MD5）
	 */
	public String password;

	public void setPassword(String password) {
		this.password = password;
	}
}
