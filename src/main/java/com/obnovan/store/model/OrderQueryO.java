/*
 * Serializable wrapper whose only field, data, carries an OrderQueryData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class OrderQueryO implements Serializable
{
	private static final long serialVersionUID = -9117124113470952567L;
	public OrderQueryData data;
}
