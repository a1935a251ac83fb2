/*
 * Sends the request data unchanged to the account-info URI and parses the text of a successful
 * result into an AccountBean for the caller.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.AccountBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取账户信息
 */
public class GetAccountModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getAccountUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		// The bean type is shared with GoUploadPhotoModel, which parses its own result the same
		// way.
		return JsonUtil.parseJson(response.getResult(), AccountBean.class);
	}
}
