/*
 * Reply model extending BaseEntity whose data extends BaseData and carries a single string result.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.base.BaseEntity;

public class SynchronousStoresResponse extends BaseEntity {

	public SynchronousStoresData data;

	public class SynchronousStoresData extends BaseData {

		public String result;
	
	}

}
