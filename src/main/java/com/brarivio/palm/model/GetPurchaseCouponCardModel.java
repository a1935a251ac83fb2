/*
 * Sends the coupon purchase request data unchanged to its URI and parses the reply into a
 * PurchaseCouponCardBean that describes the created order.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.PurchaseCouponCardBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 优惠券购买生成订单
 */
public class GetPurchaseCouponCardModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getPurchaseCouponCardUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), PurchaseCouponCardBean.class);
	}
}
