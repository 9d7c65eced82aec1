/*
 * Turns a byte count into a megabyte figure with two decimals for display.
 */
package com.obnovan.store.util;

import java.math.BigDecimal;

/**
 * 缓存大小的显示
 */
public class DataCleanManager {

	/**
	 * 字节数换算成兆，保留两位小数；调用处在后面接 "M"，如 1572864 得 "1.50"。
	 */
	public static String bytes2mb(long bytes) {
		BigDecimal size = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		// Divides at scale 2 with half-up rounding: 524288 bytes gives 0.50 and 1 byte gives 0.00.
		return size.divide(megabyte, 2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
