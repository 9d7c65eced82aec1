/*
 * Serializable payload of code, result and msg, all strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class PasswordSetOData implements Serializable
{
	public String code;
	public String result;
	public String msg;
}
