/*
 * Pairs a goods id with an integer quantity num; SyncProductsResponse holds a list of these.
 */
package com.obnovan.store.model.response;

import java.io.Serializable;

public class Purchases implements Serializable {

	public String goodsId;
	public int num;
}
