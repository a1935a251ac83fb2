/*
 * Carries out a points exchange through the exchange dispatcher URI shared with three other
 * models; the request data selects the operation and the reply becomes an ExchangeResultBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.ExchangeResultBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 积分兑换
 */
public class GoExchangeModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getExchangeDispatcher());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), ExchangeResultBean.class);
	}
}
