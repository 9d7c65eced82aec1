/*
 * Serializable response model for an order summary. data holds code, msg, sign and a result. The
 * result carries the purchased items, coupon, points-discount and activity details, freight,
 * totals, delivery info, item count and product ids. Each nested class is non-static, so it can
 * exist only inside an instance of the class around it.
 */
package com.obnovan.store.model;

import com.obnovan.store.model.response.Purchases;

import java.io.Serializable;
import java.util.List;

public class TallyOrderO implements Serializable
{
	/**
	 * 清单对象
	 */
	private static final long serialVersionUID = 1L;
	public TallyOrderData  data;
	public class  TallyOrderData  implements Serializable
	{
		private static final long serialVersionUID = -8275898684325317079L;
		/**
		 * Money values here are strings, while itemNumber is a primitive int.
		 */
		public class TallyOrderDataResult implements Serializable
		{
			private static final long serialVersionUID = 7274897024409529434L;
			/**
			 * Coupon discount amount, code and description, all strings.
			 */
			public class TallyOrderDataResultCoupon implements Serializable
			{
				private static final long serialVersionUID = -657663304184400253L;
				public String amountCouponDiscount;
				public String couponCode;
				public String couponDesc;
			}
			public TallyOrderDataResultCoupon coupon;
			/**
			 * Points activity id, total points and points discount, all strings.
			 */
			public class TallyOrderDataResultIntegration implements Serializable
			{
				private static final long serialVersionUID = -1744947256107093113L;
				public String integrationActivityId;
				public String totalIntegration;
				public String integrationDiscount; // 积分抵扣金额
			}
			public TallyOrderDataResultIntegration integration;
			/**
			 * Activity id, description and rebate amount, all strings.
			 */
			public class TallyOrderDataResultActivity implements Serializable
			{
				private static final long serialVersionUID = 7662101945358765063L;
				public String activityId;
				public String activityDesc;
				public String rebateAmount;
			}
			/**
			 * Purchases comes from the response package, unlike the other types used here.
			 */
			public List<Purchases> purchases;
			public TallyOrderDataResultActivity activity;
			public String freightage;
			public String totalAmount;
			/**
			 * A string here, while SubmitOrderO holds deliveryTime as a long.
			 */
			public String deliveryTime;

			public String realAmount;
			public String startDeliveryDate; // 发货时间
			public int itemNumber; // 商品个数
			/**
			 * Null until filled.
			 */
			public List<String> productIds;
		}
		public TallyOrderDataResult result;
		public String code;
		public String msg;
		public String sign;
	}
}
