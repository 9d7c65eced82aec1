/*
 * Serializable holder of a single payReq string.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class ZFBOkOrderDataResultzfbReq implements Serializable
{
	public String payReq;
}
