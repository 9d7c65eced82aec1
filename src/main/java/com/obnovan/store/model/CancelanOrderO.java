/*
 * Serializable response wrapper whose data holds code, result, sign and msg, all as strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class CancelanOrderO implements Serializable
{
	private static final long serialVersionUID = 3979371151797915703L;
	public CancelanOrderData data;
	/**
	 * Non-static inner class, so each instance belongs to an enclosing CancelanOrderO.
	 */
	public class CancelanOrderData implements Serializable
	{
		private static final long serialVersionUID = 3985866502855102711L;
		public String  code;
		public String  result;
		public String  sign;
		public String  msg;
	}
}
