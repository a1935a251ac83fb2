/*
 * Sends the dynamic password check that comes before a password change to its own URI, and parses
 * the reply into SameBean for the caller.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 修改密码第一次验证动态密码
 */
public class PasswordValidateModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getValidatePasswordChangeUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
