/*
 * Nested reply model: data keeps BaseData's fields, and its result pairs a tips string with a
 * ProductDetailsDataResult for one product.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.ProductDetailsDataResult;
import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;

public class AddCarProducts implements Serializable {

	public AddCarData data;

	public class AddCarData extends BaseData {
		public AddCarDataResult result;
		public class AddCarDataResult implements Serializable{
			public String tips;
			public ProductDetailsDataResult product;
		}
	}
}
