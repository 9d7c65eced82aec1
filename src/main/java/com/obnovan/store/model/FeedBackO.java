/*
 * Serializable response model whose non-static inner data class holds code, result and msg, all
 * strings.
 */
package com.obnovan.store.model;

import java.io.Serializable;

public class FeedBackO implements Serializable {
	public FeedBackFData data;
	public class FeedBackFData implements Serializable {
		public String code;
		public String result;
		public String msg;
	}
}
