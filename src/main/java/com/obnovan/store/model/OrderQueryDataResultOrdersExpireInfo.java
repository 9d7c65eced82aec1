/*
 * Serializable holder of an order's expiry timing as three boxed Long values.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class OrderQueryDataResultOrdersExpireInfo implements Serializable
{
	private static final long serialVersionUID = 1698708088949223295L;
   /**
    * Boxed Long, so each of these can be null.
    */
   public Long  exceedLimit; // 超过时间
   public Long  expiredTime; // 到期时间
   public Long createTime; // 创建时间
}
