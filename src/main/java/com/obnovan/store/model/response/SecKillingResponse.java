/*
 * Reply model extending BaseEntity: data extends BaseData, and its result carries a list of
 * HomeSecKillExplain entries and a list of Product as two separate lists.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.HomeSecKillExplain;
import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.base.BaseEntity;
import com.obnovan.store.model.object.Product;

import java.io.Serializable;
import java.util.List;

public class SecKillingResponse extends BaseEntity{
	public SecKillingdata data;
	
	public class SecKillingdata extends BaseData{
		public static final long serialVersionUID = 3982273295771417473L;
		public SecKillingResult result;
		
		public class SecKillingResult implements Serializable{
			public List<HomeSecKillExplain> secKills;
			public List<Product> productList;
		}
	}
}
