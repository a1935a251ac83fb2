/*
 * Formats an int with digit grouping from the default locale.
 */
package com.brarivio.palm.utils;

import java.text.DecimalFormat;

/**
 * 格式工具类
 */
public class FormatUtil {
	/**
	 * 用于格式化货币样式
	 * @param money
	 * @return
	 */
	public static String validateMoneyFormat(int money){
		String return_str = "0";
		if(!CheckUtil.isEmpty(money)){
		DecimalFormat df1 =(DecimalFormat)DecimalFormat.getInstance();
		// Groups by three digits, so 1234567 becomes "1,234,567" where the locale uses commas;
		// when CheckUtil.isEmpty reports the value as empty, "0" is returned.
		df1.setGroupingSize(3);
		return_str = df1.format(money);
	   }
	  return return_str;
	}
}
