/*
 * Payload of code, msg and sign as strings; result is typed Object, so it can hold any shape.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class GetCodeOData implements Serializable
{
	public String code;
	public Object result;
	public String msg;
	public String sign;
}
