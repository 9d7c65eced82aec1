/*
 * Formats millisecond timestamps with fixed patterns and parses one compact date pattern. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.obnovan.store.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 字符串与时间的转换；时间都是毫秒数（epoch ms）。
 */
public class StringUtils {

	private static String format(String pattern, long time) {
		// Uses the device's default time zone, so the same timestamp prints differently on devices
		// set to different zones.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss，前 10 位是日期（调用处截取比较）
	 */
	public static String LongtoDate(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * yyyy.MM.dd HH:mm：优惠券有效期、预计送达时间
	 */
	public static String LongtoDate2(long time) {
		return format("yyyy.MM.dd HH:mm", time);
	}

	/**
	 * HH:mm：秒杀场次的开始时间
	 */
	public static String LongtoDate3(long time) {
		return format("HH:mm", time);
	}

	/**
	 * HH:mm:ss，按 UTC 排版：传入的是倒计时剩余的毫秒数，不是时刻。
	 */
	public static String LongtoDate4(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		// UTC keeps the zone offset out of a duration: 3725000 ms gives 01:02:05. Durations of a
		// day or more wrap around, so 25 hours shows as 01:00:00.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm：交易日期
	 */
	public static String LongtoDate5(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * yyyyMMdd 的日期转成当天零点的毫秒数；格式不对时返回 0。
	 */
	public static long dateToLong(String date) {
		try {
			// Midnight is taken in the device's default time zone. Text that fails to parse
			// returns 0, which callers cannot tell apart from epoch zero.
			return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String int2Str(int i) {
		return String.valueOf(i);
	}

	/**
	 * null 或空串
	 */
	public static boolean isNull(String str) {
		// A string made only of spaces counts as not empty.
		return str == null || str.length() == 0;
	}
}
