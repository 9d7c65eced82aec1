/*
 * Serializable wrapper whose only field, data, carries a GetCodeOData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class GetCodeO implements Serializable
{
	public GetCodeOData data;
}
