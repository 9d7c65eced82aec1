/*
 * Reply model for one address: data declares its own code and msg rather than extending BaseData.
 * Its result gives the address id, building, address text, city and an isDelivery flag that is
 * kept as a string.
 */
package com.obnovan.store.model.response;

import java.io.Serializable;

public class AddressResponse implements Serializable {

	private static final long serialVersionUID = 5666021534979835256L;
	
	public Data data;

	public class Data implements Serializable {

		private static final long serialVersionUID = -1254979440036978480L;

		public String code;
		public String msg;
		public Result result;
	}

	public class Result implements Serializable {

		private static final long serialVersionUID = 3056256083935107875L;
		
		public String addressId;
		public String building;
		public String address;
		public String city;
		public String isDelivery;
	}
}
