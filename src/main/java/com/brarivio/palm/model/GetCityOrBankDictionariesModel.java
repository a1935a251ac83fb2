/*
 * Posts the request data to the city-or-bank dictionary URI and parses the reply into a
 * GetCityOrBankDictionariesBean; the request data decides which dictionary and level are returned.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.GetCityOrBankDictionariesBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取城市或银行分层字典
 */
public class GetCityOrBankDictionariesModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getCityOrBankDictionaries());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), GetCityOrBankDictionariesBean.class);
	}
}
