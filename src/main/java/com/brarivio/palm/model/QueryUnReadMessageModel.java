/*
 * Posts the request's data to the URL from getNewMessagesByReportIdsAndTelNo. A successful
 * response body is parsed into a QueryMessageBean with JsonUtil.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.QueryMessageBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 查询未读消息
 */
public class QueryUnReadMessageModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getNewMessagesByReportIdsAndTelNo());
		// The request's data object is passed on as the POST parameters, so the caller must put
		// everything the endpoint needs into it.
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), QueryMessageBean.class);
	}
}
