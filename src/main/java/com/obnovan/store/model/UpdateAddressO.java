/*
 * Serializable response model whose data holds code, msg, sign and a result with a single int
 * isDelivery field.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class UpdateAddressO implements Serializable
{
	public UpdateAddressData data;
	public class UpdateAddressData implements Serializable
	{
		private static final long serialVersionUID = 6423240703873131373L;
		public class UpdateAddressDataResult implements Serializable
		{
			/**
			 * An int here, while ShippingAddressListDataResult keeps isDelivery as a string.
			 */
			public int isDelivery;
		}
		public UpdateAddressDataResult result;
		public String code;
		public String msg;
		public String sign;
	}
}
