/*
 * Serializable payload of code, result, msg and sign, all strings, carried by DeleteAddressO.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class DeleteAddressData implements Serializable
{
	public String code;
	public String result;
	public String msg;
	public String sign;
}
