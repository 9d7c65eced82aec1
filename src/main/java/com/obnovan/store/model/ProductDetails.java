/*
 * Serializable wrapper whose only field, data, carries a ProductDetailsData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ProductDetails implements Serializable
{
	public ProductDetailsData data;
}
