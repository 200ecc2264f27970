/*
 * Formats a date with a pattern by delegating to DateUtils.formatDate.
 */
package cn.valmetia.util;

import java.util.Date;

/**
 * 日期格式化 (older name): the formatting is DateUtils'.
 */
public class UtilDate {

	public static String getFormatDateTime(Date date, String format) {
		return DateUtils.formatDate(date, format);
	}
}
