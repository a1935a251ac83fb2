/*
 * Sends login request data unchanged to the login URI and parses the reply into a LoginBean;
 * storing any session state is left to the caller.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.LoginBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 登陆
 */
public class LoginModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getLoginUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), LoginBean.class);
	}
}
