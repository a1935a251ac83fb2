/*
 * Reply to a case lookup by phone number: a code, a message and an ArrayList of the CaseInforBean
 * reports found for that number.
 */
package com.brarivio.palm.bean;

import java.util.ArrayList;

/**
 * 按手机号查询报案信息的响应。
 */
public class ReportCaseInforResponse {
	private int code;// 响应码
	private String message;// 响应描述信息
	private ArrayList<CaseInforBean> reportCaseInformViews;// 报案列表

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<CaseInforBean> getReportCaseInformViews() {
		return reportCaseInformViews;
	}

	public void setReportCaseInformViews(ArrayList<CaseInforBean> reportCaseInformViews) {
		this.reportCaseInformViews = reportCaseInformViews;
	}

}
