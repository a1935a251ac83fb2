/*
 * Response listing the user's card package orders.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 我的卡包列表响应。
 */
public class CouponOrderBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	/**
	 * Each entry is one order; may be null when the response lacks a body.
	 */
	private List<CardPackage> body;// 卡包订单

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

	public List<CardPackage> getBody() {
		return body;
	}

	public void setBody(List<CardPackage> body) {
		this.body = body;
	}

}
