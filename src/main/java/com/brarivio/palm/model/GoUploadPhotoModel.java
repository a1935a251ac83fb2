/*
 * Uploads a face photo from the request data and parses the reply into AccountBean, the same type
 * as account info, where the photo URL arrives.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.AccountBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 上传头像（UploadFacePhoto），应答中的 photoUrl 为头像地址
 */
public class GoUploadPhotoModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getUploadFacePhotoUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), AccountBean.class);
	}
}
