/*
 * Formats times as strings: relative labels for past timestamps, yyyy-MM-dd dates offset from
 * today, the current clock time, a date comparison and an hh:mm:ss countdown to a target. Each
 * method builds its own SimpleDateFormat in the default time zone, and the parsing methods return
 * a fixed fallback instead of throwing.
 */
package com.obnovan.store.util;

import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 该类包含于时间相关的操作
 *
 */
public class TimeTool {

	/**
	 * 解析过去的时间
	 */
	public static String ParsePastTime(String strDateFormat) {
		String fmtstr;
		String suffixstr = "前";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(strDateFormat);
			Time now = new Time();
			now.setToNow();

			// 求时间的时间差
			long span = now.toMillis(false) - date.getTime();
			span /= 1000; // 秒
			long minute = 60;
			long hour = 60 * 60;
			long day = 60 * 60 * 24;
			long month = 60 * 60 * 24 * 30;
			// A timestamp 90 minutes old gives span 5400 s, under day, so it reads 1小时前; a future
			// time gives a negative span and 刚刚. Months count as 30 days.
			if (span < minute) {
				fmtstr = "刚刚";
			} else if (span < hour) {
				span /= minute;
				fmtstr = span + "分钟" + suffixstr;
			} else if (span < day) {
				span /= hour;
				fmtstr = span + "小时" + suffixstr;
			} else if (span < month) {
				span /= day;
				fmtstr = span + "天" + suffixstr;
			} else {
				span /= month;
				fmtstr = span + "月" + suffixstr;
			}
		} catch (Exception ex) {
			// Any exception, including a null or malformed string, yields an empty label.
			fmtstr = "";
			ex.printStackTrace();
		}
		return fmtstr;
	}

	/**
	 * 获取今日日期
	 *
	 * @return 日期字符串（yyyy-MM-dd）
	 */
	public static String today() {
		return dayBeforeToday(0);
	}

	/**
	 * 获取明日日期
	 *
	 * @return 日期字符串（yyyy-MM-dd）
	 */
	public static String tomorrow() {
		return dayAfterToday(1);
	}

	/**
	 * 获取指定天数后的日期
	 *
	 * @param day 指定天数
	 * @return 日期字符串（yyyy-MM-dd）
	 */
	public static String dayAfterToday(int day) {
		return dayBeforeToday(-day);
	}

	/**
	 * 获取指定天数之前的日期
	 *
	 * @param day 指定天数
	 * @return 日期字符串（yyyy-MM-dd）
	 */
	public static String dayBeforeToday(int day) {
		Date date = new Date();
		long l = System.currentTimeMillis();
		// Each factor is widened to long, so large day counts don't overflow int; day 1 subtracts
		// 86,400,000 ms, and negative days move forward, which is how dayAfterToday works.
		long newtime = l - (long) day * (long) 24 * (long) 60 * (long) 60 * (long) 1000;
		date.setTime(newtime);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		return dateformat.format(date);
	}

	public static String now() {
		Date date = new Date();
		long l = System.currentTimeMillis();
		date.setTime(l);
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");
		return dateformat.format(date);
	}

	/**
	 * 比较日期大小
	 *
	 * @param startDay 开始日期（格式为yyyy-MM-dd）
	 * @param endDay   结束日期（格式为yyyy-MM-dd）
	 * @return 若日期相等返回0，若开始日期大于结束日期返回-1，若开始日期小于结束日期返回1
	 */
	public static int compareDate(String startDay, String endDay) {
		int i = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date startDate = dateFormat.parse(startDay);
			java.util.Date endDate = dateFormat.parse(endDay);
			// A later end gives 1, an earlier end -1; a parse failure returns 0, the same as equal
			// dates.
			i = endDate.compareTo(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * 计算当前时间到目标时间的时间差值
	 *
	 * @param strDate 目标时间
	 * @return 时间差（格式为hh:mm:ss）
	 */
	public static String remainTimeInStringFromNow(String strDate) {
		String fmtstr;
		Log.v("remainTimeInStringFromNow", strDate);
		try {
			long now = System.currentTimeMillis();
			Log.v("remainTimeInStringFromNow", "" + now);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(strDate);
			long delta = date.getTime() - now;
			// A target now or in the past shows 00:00:00, as does an unparseable one.
			if (delta <= 0) {
				fmtstr = "00:00:00";
			} else {
				int secs = (int) (delta / 1000); // 秒
				int min = secs / 60;
				int sec = secs % 60;
				int hour = min / 60;
				min = min % 60;
				// %2d pads with spaces that are then turned into zeros: 3725 s gives 1 h, 2 min, 5
				// s, so "01:02:05"; hours are not capped at 24.
				fmtstr = String.format("%2d:%2d:%2d", hour, min, sec).replace(" ", "0");
			}
		} catch (ParseException ex) {
			fmtstr = "00:00:00";
			ex.printStackTrace();
		}
		return fmtstr;
	}
}
