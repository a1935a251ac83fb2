/*
 * Holds only the integer code returned after bank card details are submitted.
 */
package com.brarivio.palm.bean;

/**
 * 提交收款银行卡信息响应。
 */
public class SendPaymentInformationBean {
	private int code;// 响应码

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
