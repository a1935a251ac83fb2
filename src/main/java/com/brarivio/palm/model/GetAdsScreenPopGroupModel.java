/*
 * Sends the request data as given to the pop-up screen ads URI and parses a successful result into
 * an AdsScreenPopGroupBean; logging these ads goes through GetUploadAdsScreenPopGroupLogModel.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.AdsScreenPopGroupBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取弹屏广告信息
 */
public class GetAdsScreenPopGroupModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getAdsScreenPopGroupUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), AdsScreenPopGroupBean.class);
	}
}
