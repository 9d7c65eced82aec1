/*
 * Request type carrying one public code string on top of ObjectWithToken, read and written
 * directly or through getCode and setCode.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class CaptchaverifiedObject extends ObjectWithToken {

	public CaptchaverifiedObject(Context context) {
		super(context);
	}
	
     /**
	  * 短信验证码
	  * getCode()
	  */
	 public String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	 
	
}
