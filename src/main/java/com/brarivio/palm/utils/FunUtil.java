package com.brarivio.palm.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarivio.palm.constant.SystemConstant;

import framework.bean.HttpResult;
import framework.util.Constant;
import framework.util.ObjectInfo;

/**
 * 公共方法工具类
 */
public class FunUtil {

	private static final String SERVER_ERROR = "服务器端数据出错，请稍后重试或联系相关管理人员！";

	// 错误信息节点，依次查找：SystemConstant.ERROR_KEYS，然后是message
	private static final String[] MESSAGE_KEYS = { SystemConstant.ERROR_KEYS[0], "message" };

	/**
	 * 根据响应数据取出给用户看的错误信息：网络异常显示网络状态信息，服务器返回的错误信息优先显示
	 */
	public static String getErrorInfo(Object data) {
		if (data == null)
			return SERVER_ERROR;
		if (data instanceof HttpResult) {
			HttpResult result = (HttpResult) data;
			if (result.getNetCode() != Constant.NETOK) {
				String netInfo = IntMapString.getStringById(result.getNetCode());
				if (netInfo != null)
					return netInfo;
			}
			String message = getErrorFromJson(result.getResult());
			if (message != null)
				return message;
			return result.getCode() == 100 ? SERVER_ERROR : result.getCode() + ":" + SERVER_ERROR;
		}
		for (String key : MESSAGE_KEYS) {
			Object value = ObjectInfo.getFieldValueByName(key, data);
			if (!CheckUtil.isEmpty(value))
				return value.toString();
		}
		return SERVER_ERROR;
	}

	/**
	 * 从JSON文本中取出错误信息，没有时返回null
	 */
	private static String getErrorFromJson(String text) {
		if (CheckUtil.isEmpty(text))
			return null;
		try {
			Object json = JSON.parse(text);
			if (json instanceof JSONObject) {
				for (String key : MESSAGE_KEYS) {
					String value = ((JSONObject) json).getString(key);
					if (!CheckUtil.isEmpty(value))
						return value;
				}
			}
		} catch (Exception e) {
			// 不是JSON
		}
		return null;
	}
}
