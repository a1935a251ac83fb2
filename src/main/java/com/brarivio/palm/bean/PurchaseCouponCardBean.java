/*
 * Result of claiming a coupon, kept Serializable so it can be handed whole to the result screen.
 * jsonSuccess is a String, so the check compares text, and a null or any value other than true
 * reads as failure.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 领取兑换券结果，作为 Serializable 传给结果页。
 */
public class PurchaseCouponCardBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String jsonSuccess;// "true" 为领取成功
	private String message;// 响应描述信息
	private String statusText;// 失败时显示的状态

	public String getJsonSuccess() {
		return jsonSuccess;
	}

	public void setJsonSuccess(String jsonSuccess) {
		this.jsonSuccess = jsonSuccess;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

}
