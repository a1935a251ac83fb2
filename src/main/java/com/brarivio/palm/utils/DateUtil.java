package com.brarivio.palm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 按格式返回当前时间
	 */
	public static String getCurrentDate(String pattern) {
		return formatDate(new Date(), pattern);
	}

	/**
	 * 按格式格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 列表中显示的日期，如2015-06-01；日期为空时返回空字符串
	 */
	public static String getDateToTagStr(Date date) {
		if (date == null)
			return "";
		return formatDate(date, "yyyy-MM-dd");
	}
}
