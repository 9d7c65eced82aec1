/*
 * Token-carrying request with one status filter for the coupon list. The status codes listed on
 * the field are passed as strings, not numbers.
 */
package com.obnovan.store.model.request;

import android.content.Context;

import com.obnovan.store.model.request.common.ObjectWithToken;

/**
 * @Description: 我的优惠券（getUserCouponList）
 */
public class CouponRequestParameterObject extends ObjectWithToken {

	public CouponRequestParameterObject(Context context) {
		super(context);
	}

	/**
	 * "1" 未使用，"3" 已使用，"4" 已过期
	 */
	public String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
