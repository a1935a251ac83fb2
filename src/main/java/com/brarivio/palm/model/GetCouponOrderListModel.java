/*
 * Sends the request data unchanged to the coupon order list URI and parses the result into a
 * CouponOrderBean; paging, if any, travels inside the request data.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.CouponOrderBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取优惠券订单列表
 */
public class GetCouponOrderListModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getCouponOrderListUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), CouponOrderBean.class);
	}
}
