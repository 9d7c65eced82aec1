/*
 * Serializable wrapper whose only field, data, carries a ZFBOkOrderData.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ZFBOkOrderO implements Serializable
{
		public ZFBOkOrderData data;
}
