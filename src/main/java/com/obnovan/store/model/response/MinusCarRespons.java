/*
 * Reply model where data extends BaseData and result is a string status code; the codes it can
 * hold are listed beside that field.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;

import java.io.Serializable;

public class MinusCarRespons implements Serializable {

	public MinusCarResponsData data;

	public class MinusCarResponsData extends BaseData{
		public String result;	//10001	增加的时候，已经超过可购最大数量
							//    10002	add 成功
							//    10003	超过限购数量，remove
							//    10004	超过限购数量，add
							//    10005	remove 成功
	}
}
