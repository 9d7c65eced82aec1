/*
 * Request type adding one couponCode string to ObjectWithToken. It stays null until assigned
 * directly or through setCouponCode.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

public class PromoCodeForObject extends ObjectWithToken {

	public PromoCodeForObject(Context context) {
		super(context);
	}

	/**
	 * 优惠码
	 * getCouponCode()
	 */

	public String couponCode;

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

}
