/*
 * Describes one accident case: the report id, car number, accident type, current status code and
 * its display text, the items to show, a switch flag and the linked policy details. It is
 * Serializable so it can be passed whole. It declares no serialVersionUID, so the runtime derives
 * one from the class shape and any field change alters it.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;
import java.util.List;

public class CaseInforBean implements Serializable {
	private String reportId;//"reportId":"1234",
	private String carNo;//"carNo":"津123456",
	private String acciType;//"acciType":"normal", //01-亲友车辆互碰
	private String caseCurrStatus;//"caseCurrStatus":"xx" ,//处理状态编号，实际解析时，分支处理数据时需要用到
	private String caseCurrStatusTxt;//"caseCurrStatusTxt": "已申请查勘"--状态名称，作为title。页面上不动
	private List<ShowInforms> showInforms;
	/**
	 * Starts at 2 unless a setter or parser overwrites it.
	 */
	private  int  switchItemFlag=2;
	
	public String getCaseCurrStatusTxt() {
		return caseCurrStatusTxt;
	}
	public void setCaseCurrStatusTxt(String caseCurrStatusTxt) {
		this.caseCurrStatusTxt = caseCurrStatusTxt;
	}
	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getAcciType() {
		return acciType;
	}
	public void setAcciType(String acciType) {
		this.acciType = acciType;
	}
	public List<ShowInforms> getShowInforms() {
		return showInforms;
	}
	public void setShowInforms(List<ShowInforms> showInforms) {
		this.showInforms = showInforms;
	}
	public String getCaseCurrStatus() {
		return caseCurrStatus;
	}
	public void setCaseCurrStatus(String caseCurrStatus) {
		this.caseCurrStatus = caseCurrStatus;
	}
	public int getSwitchItemFlag() {
		return switchItemFlag;
	}
	public void setSwitchItemFlag(int switchItemFlag) {
		this.switchItemFlag = switchItemFlag;
	}
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	
	/**
	 * Serializing this object also serializes this field and showInforms, so ReportPolicyInforBean
	 * and ShowInforms must be Serializable whenever they are set.
	 */
	private ReportPolicyInforBean policyInforBean;
	
	public ReportPolicyInforBean getPolicyInforBean() {
		return policyInforBean;
	}
	public void setPolicyInforBean(ReportPolicyInforBean policyInforBean) {
		this.policyInforBean = policyInforBean;
	}
	
	
	
	
}
