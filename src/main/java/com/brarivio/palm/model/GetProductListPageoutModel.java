/*
 * Fetches one page of the product list through the shared main list URI; paging values travel in
 * the request data and the reply becomes a ProductListPageoutBean.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.ProductListPageoutBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 产品列表分页
 */
public class GetProductListPageoutModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getMainListUrl());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), ProductListPageoutBean.class);
	}
}
