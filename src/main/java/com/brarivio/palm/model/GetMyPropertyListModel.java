/*
 * Loads the my-property list through the URI shared with the car, claims and policy models; only
 * this one parses the reply as a MyPropertyBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.MyPropertyBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取我的资产列表
 */
public class GetMyPropertyListModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getMyPropertyList());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), MyPropertyBean.class);
	}
}
