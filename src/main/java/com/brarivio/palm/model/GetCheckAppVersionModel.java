/*
 * Sends the request data to the version-check URI and parses the JSON reply into a
 * CheckAppVersionBean; any comparison with the installed version happens in the caller.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.CheckAppVersionBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 检测版本更新
 */
public class GetCheckAppVersionModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getCheckAppVersionUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), CheckAppVersionBean.class);
	}
}
