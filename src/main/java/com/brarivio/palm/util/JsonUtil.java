package com.brarivio.palm.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON工具类（fastjson）
 */
public class JsonUtil {

	/**
	 * 将JSON文本解析为对象，文本不能解析时返回null
	 */
	public static <T> T parseJson(String json, Class<T> cls) {
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}
}
