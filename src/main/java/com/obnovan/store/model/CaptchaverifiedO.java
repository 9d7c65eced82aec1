/*
 * Serializable wrapper whose only field, data, carries a CaptchaverifiedOData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class CaptchaverifiedO implements Serializable
{
	private static final long serialVersionUID = -3149589096551288434L;
	public CaptchaverifiedOData data;
}
