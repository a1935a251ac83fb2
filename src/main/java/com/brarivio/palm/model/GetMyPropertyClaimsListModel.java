/*
 * Loads claim details for my-property through the shared property list URI; the request data picks
 * the list and the reply is parsed into a PolicyInfoBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.PolicyInfoBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 我的资产：理赔明细
 */
public class GetMyPropertyClaimsListModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getMyPropertyList());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), PolicyInfoBean.class);
	}
}
