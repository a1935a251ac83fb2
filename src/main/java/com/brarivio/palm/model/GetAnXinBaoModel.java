/*
 * Passes the request data unchanged to the AnXinBao URI and maps the returned JSON onto an
 * AnXinBaoBean; no other state is read or written.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.AnXinBaoBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 提供安心保
 */
public class GetAnXinBaoModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getAnXinBaoUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), AnXinBaoBean.class);
	}
}
