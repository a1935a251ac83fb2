/*
 * Posts the request's data to the report-by-phone URL and parses both success and error bodies
 * into ReportCaseInforResponse. go runs the normal HTTP flow first and then checks the parsed
 * result.
 */
package com.brarivio.palm.model;

import com.brarivio.palm.bean.ReportCaseInforResponse;
import com.brarivio.palm.constant.URLConstant;
import com.brarivio.palm.util.JsonUtil;

import framework.bean.HttpResult;
import framework.model.impl.HttpPostModel;

/**
 * 客户根据手机号获取报案信息；响应码不是200时作为错误返回，界面弹框显示其中的message
 */
public class SelfClaimsQueryNumberModel extends HttpPostModel {

	@Override
	protected void prepare() {
		setUri(URLConstant.getReportCaseByTel());
		setParam(getRequest().getData());
	}

	@Override
	public void go() {
		super.go();
		Object data = getResponse().getData();
		// A body that arrived as a success but carries a code other than 200, for example 500, is
		// turned into an error. Data of any other type is left as it is.
		if (data instanceof ReportCaseInforResponse && ((ReportCaseInforResponse) data).getCode() != 200) {
			getResponse().setError(true);
		}
	}

	@Override
	protected Object getSuccessResponse(HttpResult response) {
		return JsonUtil.parseJson(response.getResult(), ReportCaseInforResponse.class);
	}

	/**
	 * 服务器返回的错误内容能解析时交给界面显示，否则返回HttpResult
	 */
	@Override
	protected Object getErrorResponse(HttpResult response) {
		ReportCaseInforResponse bean = JsonUtil.parseJson(response.getResult(), ReportCaseInforResponse.class);
		return bean != null ? bean : response;
	}
}
