package com.brarivio.palm.utils;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 校验工具类
 */
public class CheckUtil {

	// 18位身份证校验码的加权因子（GB 11643-1999）
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	// 加权和除以11的余数对应的校验码
	private static final char[] ID_CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * null、空字符串、空集合、空Map和空数组都视为空
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null)
			return true;
		if (obj instanceof CharSequence)
			return ((CharSequence) obj).length() == 0;
		if (obj instanceof Collection)
			return ((Collection<?>) obj).isEmpty();
		if (obj instanceof Map)
			return ((Map<?, ?>) obj).isEmpty();
		if (obj.getClass().isArray())
			return Array.getLength(obj) == 0;
		return false;
	}

	/**
	 * 手机号：1开头的11位数字，第二位3-9
	 */
	public static boolean isPhoneNum(String phone) {
		return matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 密码长度6-20位，并由字母、数字或半角字符至少包含两种
	 */
	public static boolean isPassWordValidate(String password) {
		if (password == null || password.length() < 6 || password.length() > 20)
			return false;
		boolean letter = false, digit = false, symbol = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				letter = true;
			else if (c >= '0' && c <= '9')
				digit = true;
			else if (c >= '!' && c <= '~')
				symbol = true;
			else
				return false; // 空格、全角等字符不允许
		}
		int kinds = (letter ? 1 : 0) + (digit ? 1 : 0) + (symbol ? 1 : 0);
		return kinds >= 2;
	}

	/**
	 * 身份证：18位（出生日期有效且校验码正确）或15位（出生日期有效）
	 */
	public static boolean isIDFormat(String id) {
		if (id == null)
			return false;
		if (id.length() == 18) {
			if (!matches("^[1-9]\\d{16}[0-9Xx]$", id) || !isValidDate(id.substring(6, 14)))
				return false;
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES[sum % 11];
		} else if (id.length() == 15) {
			return matches("^[1-9]\\d{14}$", id) && isValidDate("19" + id.substring(6, 12));
		}
		return false;
	}

	/**
	 * 护照：5-9位字母或数字
	 */
	public static boolean isPassportNo(String no) {
		return matches("^[A-Za-z0-9]{5,9}$", no);
	}

	/**
	 * 港澳居民来往内地通行证：H或M开头，后接8位数字（旧版另加2位换证次数）
	 */
	public static boolean isHKMacaoPermitNo(String no) {
		return matches("^[HMhm]\\d{8}(\\d{2})?$", no);
	}

	/**
	 * 户口簿：登记的是公民身份号码，按身份证规则校验
	 */
	public static boolean isHouseHoldRegisterNo(String no) {
		return isIDFormat(no);
	}

	/**
	 * 军官证：如“军字第2001988号”
	 */
	public static boolean isOfficersCertificateNo(String no) {
		return matches("^[\\u4e00-\\u9fa5]{1,2}字第[0-9A-Za-z]{4,8}号?$", no);
	}

	/**
	 * 士兵证：如“士字第P011816X号”，格式同军官证
	 */
	public static boolean isSoldiersCertificateNo(String no) {
		return isOfficersCertificateNo(no);
	}

	/**
	 * 驾照：驾驶证号即公民身份号码
	 */
	public static boolean isDriverLicenseNo(String no) {
		return isIDFormat(no);
	}

	/**
	 * 出生医学证明：1位字母加9位数字
	 */
	public static boolean isBirthCertificateNo(String no) {
		return matches("^[A-Za-z]\\d{9}$", no);
	}

	/**
	 * 台湾居民来往大陆通行证：8位数字，或旧版10位数字（可带1位字母）
	 */
	public static boolean isMTPNo(String no) {
		return matches("^\\d{8}$|^\\d{10}[A-Za-z]?$", no);
	}

	/**
	 * 其他证件：4-30位字母或数字
	 */
	public static boolean isCommonNoValidate(String no) {
		return matches("^[A-Za-z0-9]{4,30}$", no);
	}

	private static boolean matches(String regex, String str) {
		return str != null && Pattern.matches(regex, str);
	}

	private static boolean isValidDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
