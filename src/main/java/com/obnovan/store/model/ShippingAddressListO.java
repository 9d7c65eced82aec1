/*
 * Serializable wrapper whose only field, data, carries a ShippingAddressListData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ShippingAddressListO implements Serializable
{
	public ShippingAddressListData  data;
}
