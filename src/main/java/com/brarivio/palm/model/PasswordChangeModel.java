/*
 * Sends the new-password request data unchanged to the change-password URI and parses the reply
 * into SameBean for the caller to check.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 修改密码
 */
public class PasswordChangeModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getChangePasswordUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
