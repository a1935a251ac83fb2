/*
 * Sends registration-and-bind data for a user who is not logged in to its own URI; the reply
 * becomes the same BindAccountIdentityBean that GoBindAccountIdentityModel returns.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.BindAccountIdentityBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 客户未登录时注册账号直接绑定账号
 */
public class GoBindAccountIdentityBeforeLoginModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getBindAccountIdentityBeforeLogin());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), BindAccountIdentityBean.class);
	}
}
