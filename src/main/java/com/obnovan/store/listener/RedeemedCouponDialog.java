package com.obnovan.store.listener;

/**
 * 兑换优惠券对话框（util.DialogRedeemedCoupon）的确认回调。
 */
public interface RedeemedCouponDialog {
	/**
	 * @param couponCode 用户输入的兑换码
	 */
	void comfirm(String couponCode);
}
