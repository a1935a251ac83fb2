/*
 * Posts the request data unchanged to the new account URI and turns the result text into the
 * shared SameBean, so callers read only its common fields.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 按tokenId获取当前账户
 */
public class GetAccountNewModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getNewAccountUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
