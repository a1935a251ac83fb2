/*
 * Posts the request's data to the register-before-login URL and parses a successful body into a
 * SameBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 登录前注册设备信息
 */
public class RegisterDeviceInfoBeforeModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getRegisterBeforeLoginUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		// The result type is SameBean, the same as the after-login registration model.
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
