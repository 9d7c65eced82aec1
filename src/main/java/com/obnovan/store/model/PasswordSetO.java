/*
 * Serializable wrapper whose only field, data, carries a PasswordSetOData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class PasswordSetO implements Serializable
{
	public PasswordSetOData data;
}
