/*
 * Product subclass adding buyQuota and buyNum. Its String buyQuota hides Product's int buyQuota,
 * so the inherited getBuyQuota still returns the int.
 */
package com.obnovan.store.model.object;

public class BoughtProduct extends Product {
	private static final long serialVersionUID = 2599882257166931900L;

	public String buyQuota;

	public int buyNum;
}
