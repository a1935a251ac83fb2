/*
 * Sends phone checks, code checks and registration to one URI, with the request data's method
 * choosing the action, and parses each reply into SameBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 验证手机号、验证码及注册账号：按请求中的method区分
 */
public class GetVerificationPhoneModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getVerificationPhoneUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
