/*
 * Reply model for a coupon list: data extends BaseData, and its result holds the coupons plus
 * integer counts for usable, used and expired coupons and a status.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.object.Coupon;

import java.io.Serializable;
import java.util.List;

public class CouponResponse implements Serializable {

	private static final long serialVersionUID = -3600000300821767043L;
	public CouponData data;

	public class CouponData extends BaseData{
		private static final long serialVersionUID = -6846814830350076587L;
		public CouponDataResult result;
	}

	public class CouponDataResult implements Serializable {

		private static final long serialVersionUID = 940558616675267441L;
		public List<Coupon> coupons;
		/**
		 * These counts are primitive ints, so an unset value reads as 0 rather than null.
		 */
		public int usableNum;
		public int usedNum;
		public int expireNum;
		public int status;

	}
}
