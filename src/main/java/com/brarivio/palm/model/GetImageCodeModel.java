/*
 * Fetches an image verification code; unlike the JSON models here, it returns the raw response
 * bytes for the caller to decode as a picture.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.constant.URLConstant;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostBytesModel;

/**
 * 获取图片验证码，返回图片的字节
 */
public class GetImageCodeModel extends HttpPostBytesModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getImageCodeUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return response.getBytes();
	}
}
