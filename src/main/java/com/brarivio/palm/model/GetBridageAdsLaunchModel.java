/*
 * Forwards the request data to the bridge-ads launch URI and parses the reply into the generic
 * SameBean, so only common reply fields are read from it.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SameBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取桥接广告投放信息
 */
public class GetBridageAdsLaunchModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getBridageAdsLaunch());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), SameBean.class);
	}
}
