/*
 * Serializable payload of code, msg and a list of ShippingAddressListDataResult entries.
 */
package com.obnovan.store.model;

import java.io.Serializable;
import java.util.List;

public class ShippingAddressListData implements Serializable
{
	public String code;
	/**
	 * Null until filled.
	 */
	public List<ShippingAddressListDataResult>  result;
	public  String msg;
}
