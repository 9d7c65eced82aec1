/*
 * Reply model wrapping a list of AlreadyBoughtTheDetails items: data extends BaseData and its
 * result holds them in products. Data and Result are sibling inner classes, each with its own
 * serialVersionUID.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.AlreadyBoughtTheDetails;
import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;
import java.util.List;

public class BoughtProductsResponse implements Serializable {

	private static final long serialVersionUID = -1614552167494831783L;
	
	public Data	 data;

	public class Data extends BaseData{
		private static final long serialVersionUID = 3679553704585601388L;
		public Result result;
	}

	public class Result implements Serializable{
		private static final long serialVersionUID = -1172643779481267207L;
		public List<AlreadyBoughtTheDetails> products;
	}
}
