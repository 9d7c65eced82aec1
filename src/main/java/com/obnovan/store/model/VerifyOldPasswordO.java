/*
 * Serializable wrapper whose only field, data, carries a VerifyOldPasswordOData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class VerifyOldPasswordO implements Serializable
{
	public VerifyOldPasswordOData data;
}
