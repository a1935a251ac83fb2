/*
 * Posts the request's data to the send-payment-information URL and parses a successful body into a
 * SendPaymentInformationBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.SendPaymentInformationBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 发送支付信息
 */
public class SendPaymentInformationModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getSendPaymentInformation());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		// Only success bodies are parsed here; error handling is left to HttpPostModel.
		return JsonUtil.parseJson(response.getResult(), SendPaymentInformationBean.class);
	}
}
