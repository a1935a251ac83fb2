/*
 * Sends the request data unchanged to the coupon shop list URI and parses the result into a
 * CouponCardShopBean; paging and filtering come only from the request data.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.CouponCardShopBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取优惠券商家列表
 */
public class GetCouponCardShopListModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getCouponCardShopListUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), CouponCardShopBean.class);
	}
}
