/*
 * Serializable payload of code, msg, sign and a ProductDetailsDataResult as result.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ProductDetailsData implements Serializable
{
	public String code;
	public ProductDetailsDataResult result;
	public String msg;
	public String   sign;
}
