/*
 * Serializable wrapper whose only field, data, carries a DeleteAddressData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class DeleteAddressO implements Serializable
{
	public DeleteAddressData data;

}
