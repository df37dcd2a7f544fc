/*
 * Formats a date with a new SimpleDateFormat built on each call from the given pattern, for
 * example "yyyyMMdd".
 */
package com.evladex.lifeline.collector.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
