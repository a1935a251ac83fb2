/*
 * Sends the request data unchanged to the policy-by-report URI and parses the JSON reply into a
 * ReportPolicyInforBean describing the policy tied to that report.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.ReportPolicyInforBean;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 获取保单的信息
 */
public class GetPolicyInformationByReportIdModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getPolicyInformationByReportId());
		setParam(getRequest().getData());
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), ReportPolicyInforBean.class);
	}
}
