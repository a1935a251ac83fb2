/*
 * Response that opens the identity page, carrying the certificate types the user can choose from.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 实名认证初始化页面响应：可选的证件类型。
 */
public class BindAccountIdentityInitBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	/**
	 * Choices for the certificate type selector; may be null when the response lacks it.
	 */
	private List<CertificationType> certificationTypes;// 证件类型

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

	public List<CertificationType> getCertificationTypes() {
		return certificationTypes;
	}

	public void setCertificationTypes(List<CertificationType> certificationTypes) {
		this.certificationTypes = certificationTypes;
	}

}
