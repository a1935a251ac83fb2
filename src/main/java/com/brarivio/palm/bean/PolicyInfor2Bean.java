/*
 * Serializable holder of five string fields for one traveller tied to a report. The setters only
 * store and the getters only return, with no checks, so every field stays null until it is set.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**  
 *  
 * 1.查看车险出行人信息：response{List<出行人, 1本人, 2婚配, 3家庭, 4子女>  
 */  
public class PolicyInfor2Bean implements Serializable {  
	/**  
	 * 报案号  
	 */  
	private String reportId;  
	/**  
	 * ，类型 1本人 2婚配 3家庭 4子女  
	 */  
	private String reporttype;  
	/**  
	 * 关联类型 1 1无关系 2父子/女3母子/女 4子/女父5子/女母 6夫妻  
	 */  
	private String safetype;
	/**  
	 * 出行人id  
	 */  
	private String safer;
	/**
	 * Stored and returned as given. Unlike the fields above, it has no code table, so nothing here
	 * limits its values.
	 */
	private String carid;  
	public String getReportId() {  
		return reportId;  
	}  
	public void setReportId(String reportId) {  
		this.reportId = reportId;  
	}  
	public String getReporttype() {  
		return reporttype;  
	}  
	public void setReporttype(String reporttype) {  
		this.reporttype = reporttype;  
	}  
	public String getSafetype() {  
		return safetype;  
	}  
	public void setSafetype(String safetype) {  
		this.safetype = safetype;  
	}  
	public String getSafer() {  
		return safer;  
	}  
	public void setSafer(String safer) {  
		this.safer = safer;  
	}
	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}  
}
