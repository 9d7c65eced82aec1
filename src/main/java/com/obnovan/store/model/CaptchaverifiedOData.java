/*
 * Serializable payload of code, result, msg and sign, all strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class CaptchaverifiedOData implements Serializable
{
	public String code;
	public String result;
	public String msg;
	public String sign;
}
