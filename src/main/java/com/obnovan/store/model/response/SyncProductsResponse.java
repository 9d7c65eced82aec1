/*
 * Reply model extending BaseEntity whose result holds two lists: Product objects, and Purchases
 * entries that each give a goods id and a quantity.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.base.BaseEntity;
import com.obnovan.store.model.object.Product;

import java.io.Serializable;
import java.util.List;

public class SyncProductsResponse extends BaseEntity {

	public SyncProductsData data;

	public class SyncProductsData extends BaseData {

		public SyncProductsResult result;

		public class SyncProductsResult implements Serializable {

			public List<Product> products;
			public List<Purchases> purchases;
		}
	}
}
