package com.brarivio.palm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences工具类
 */
public class SharePreferenceUtil {

	/**
	 * 读取属性，type：0 String（未保存时为null），1 Boolean（未保存时为false），2 Integer（未保存时为2，即闪光灯关闭）
	 */
	public static Object getAttributeByKey(Context context, String spName, String key, int type) {
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		switch (type) {
		case 1:
			return Boolean.valueOf(sp.getBoolean(key, false));
		case 2:
			return Integer.valueOf(sp.getInt(key, 2));
		default:
			return sp.getString(key, null);
		}
	}

	/**
	 * 保存或更新属性，value为null时删除该属性
	 */
	public static void saveOrUpdateAttribute(Context context, String spName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public static Map<String, ?> getAll(Context context, String spName) {
		return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getAll();
	}
}
