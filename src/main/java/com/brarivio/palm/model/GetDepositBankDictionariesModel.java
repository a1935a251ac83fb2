/*
 * Posts the request data to the deposit bank dictionary URI and parses the reply into a
 * GetDepositBankDictionaries bean; nothing is cached or shared across calls.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.GetDepositBankDictionaries;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取开户银行字典
 */
public class GetDepositBankDictionariesModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getDepositBankDictionaries());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), GetDepositBankDictionaries.class);
	}
}
