package com.brarivio.palm.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

	// 列表标题显示的最大字数
	private static final int SUB_STR_LENGTH = 15;

	/**
	 * 截取过长的标题，超出部分以“...”代替；null返回空字符串
	 */
	public static String getSubStr(String str) {
		if (str == null)
			return "";
		// Example: a 20-character title keeps its first 15 characters plus "...", giving 18.
		if (str.length() > SUB_STR_LENGTH)
			return str.substring(0, SUB_STR_LENGTH) + "...";
		return str;
	}

	/**
	 * 将url中的占位符替换为目标值，值为null时替换为空字符串
	 */
	public static String getUrlReplaceToTarget(String url, String target, String replacement) {
		if (url == null)
			return null;
		return url.replace(target, replacement == null ? "" : replacement);
	}

	/**
	 * null转为空字符串
	 */
	public static String getVehicleStringNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 按分隔符拆分字符串，空字符串返回空数组
	 */
	public static String[] splitBySeparator(String str, String separator) {
		if (str == null || str.length() == 0)
			return new String[0];
		// The separator is a regular expression, so "." or "|" must be escaped; trailing empty
		// pieces are dropped.
		return str.split(separator);
	}
}
