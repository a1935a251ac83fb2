/*
 * Fetches the points-exchange page data. The exchange dispatcher URI is shared with three other
 * models here, so only the request data and the bean type separate them.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.ExchangeBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 积分兑换页面数据
 */
public class GetExchangeDataModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getExchangeDispatcher());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), ExchangeBean.class);
	}
}
