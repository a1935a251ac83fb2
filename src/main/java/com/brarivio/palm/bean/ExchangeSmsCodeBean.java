/*
 * Response to the SMS code request for an exchange.
 */
package com.brarivio.palm.bean;

/**
 * 兑换短信验证码响应。
 */
public class ExchangeSmsCodeBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	/**
	 * Must be sent back with the exchange that follows.
	 */
	private String session;// 提交兑换时回传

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

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

}
