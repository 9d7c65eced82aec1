/*
 * Serializable response model whose data carries code, sign, msg and a result holding two long
 * values, deliveryTime and startDeliveryDate.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class CheckDeliveryTimeO implements Serializable
{
	public CheckDeliveryTimeData data;
	public class CheckDeliveryTimeData implements Serializable
	{

		/**
		 * Nested non-static, so an instance needs an enclosing CheckDeliveryTimeData.
		 */
		public class CheckDeliveryTimeDataResult implements Serializable
		{
			public long deliveryTime;
			public long startDeliveryDate;
		}

		public CheckDeliveryTimeDataResult  result;
		public String  code;
		public String sign;
		public String msg;
	}
}
