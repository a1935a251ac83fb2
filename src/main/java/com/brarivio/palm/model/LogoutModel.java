/*
 * Sends the logout request data unchanged to the logout URI and parses the reply into SameBean;
 * clearing local session state is left to callers.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 客户退出系统
 */
public class LogoutModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getLogoutUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
