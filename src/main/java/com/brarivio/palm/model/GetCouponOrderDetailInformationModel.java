/*
 * Fetches a coupon order's details and, when the reply code is 200, stores the coupon template
 * through the same saveTemplate used for coupon details, so both screens share one template cache
 * per plan.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.CouponOrderDetailBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取优惠券订单详情，并保存返回的详情模板
 */
public class GetCouponOrderDetailInformationModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getCouponOrderDetailUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		CouponOrderDetailBean bean = JsonUtil.parseJson(response.getResult(), CouponOrderDetailBean.class);
		if (bean != null && bean.getCode() == 200) {
			// A null bean or non-200 code skips this, and the download runs before the bean is
			// returned.
			GetCouponDetailInformationModel.saveTemplate(bean.getCouponCardShop(), bean.getCouponCardTemplate());
		}
		return bean;
	}
}
