/*
 * Reply model extending BaseEntity whose data, reached through a getter and setter, extends
 * BaseData with an untyped Object result, so callers must cast or inspect it before use.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.base.BaseEntity;

public class SMSCodeResponse extends BaseEntity {

	private static final long serialVersionUID = -8081600081721837559L;
	
	private SMSCodeResult data;

	public SMSCodeResult getData() {
		return data;
	}

	public void setData(SMSCodeResult data) {
		this.data = data;
	}

	public class SMSCodeResult extends BaseData{
		public static final long serialVersionUID = 3982273295771417473L;
		public Object result;
	}
}
