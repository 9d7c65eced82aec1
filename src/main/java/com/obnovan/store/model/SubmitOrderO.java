/*
 * Serializable response model for submitting an order. data holds code, msg, sign and a result.
 * The result carries the order number, an amount, a long deliveryTime, balance info and expiry
 * info. All nested classes are non-static and need an enclosing instance.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class SubmitOrderO implements Serializable
{

	public class SubmitOrderData implements Serializable
	{

		public class SubmitOrderResult implements Serializable
		{

			//当是返回过期的时候
			public class SubmitOrderResultExpireInfo implements Serializable
			{
				public String expiredTime;
				public String createTime;
				public String exceedLimit;
			}

			/**
			 * Balance and the pay-password flag are both strings.
			 */
			public class SubmitOrderResultBalanceInfo implements Serializable
			{
				public String balance;
				public String hasPayPwd;
			}
			/**
			 * Null until filled.
			 */
			public SubmitOrderResultBalanceInfo balanceInfo;
			public String orderNo;
			/**
			 * Amount is a string.
			 */
			public String actureAmount;
			public SubmitOrderResultExpireInfo expireInfo;
			/**
			 * Primitive long, while the expiry fields above are strings.
			 */
			public long deliveryTime;
		}
		public String code;
		public SubmitOrderResult result;
		public String msg;
		public String sign;
	}
	public SubmitOrderData data;
}
