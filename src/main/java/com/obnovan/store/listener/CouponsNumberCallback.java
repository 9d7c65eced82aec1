package com.obnovan.store.listener;

/**
 * 优惠券数量回调：券列表页的 fragment 把接口返回的各类数量交给宿主 activity（CouponActivity）显示。
 */
public interface CouponsNumberCallback {
	/**
	 * @param usableNum 未使用数量
	 * @param usedNum   已使用数量
	 * @param expireNum 已过期数量
	 */
	void SetNumbet(int usableNum, int usedNum, int expireNum);
}
