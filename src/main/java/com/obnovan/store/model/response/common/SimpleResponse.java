/*
 * Holds a server reply whose payload is one string result, kept in a serializable Data object that
 * extends BaseData.
 */
package com.obnovan.store.model.response.common;

import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
	
	private static final long serialVersionUID = 5629081681823624308L;
	
	public Data data;
	
	public class Data extends BaseData {
		
		private static final long serialVersionUID = -158582499849195314L;
		
		public String result;
		
	}
	
}
