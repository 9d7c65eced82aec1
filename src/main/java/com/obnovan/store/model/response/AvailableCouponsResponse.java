/*
 * Reply model for coupons: data extends BaseData, and its result splits Coupon objects into
 * usableList and unusableList. The result class sits beside the data class rather than inside it,
 * but is still an inner class bound to an outer instance.
 */
package com.obnovan.store.model.response;

import com.obnovan.store.model.base.BaseData;
import com.obnovan.store.model.object.Coupon;

import java.io.Serializable;
import java.util.List;

public class AvailableCouponsResponse implements Serializable {

	private static final long serialVersionUID = -2997734996841066920L;

	public AvailableCouponsData data;

	public class AvailableCouponsData extends BaseData {

		private static final long serialVersionUID = 1696671900689921220L;
		public AvailableCouponsDataResult result;

	}

	public class AvailableCouponsDataResult implements Serializable {

		private static final long serialVersionUID = -4390380267103290655L;

		public List<Coupon> usableList;
		public List<Coupon> unusableList;

	}

}
