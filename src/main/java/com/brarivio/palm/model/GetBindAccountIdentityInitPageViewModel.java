/*
 * Sends the request data unchanged to the bind-account init-page URI and parses the result into a
 * BindAccountIdentityInitBean, the data the binding page starts from.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.BindAccountIdentityInitBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取绑定账号信息
 */
public class GetBindAccountIdentityInitPageViewModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getBindAccountIdentityInitPageView());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), BindAccountIdentityInitBean.class);
	}
}
