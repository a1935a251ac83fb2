/*
 * Reply for an asset policy, vehicle or claim detail page: a code, a message and a list of Body
 * groups that split the detail into sections.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 资产保单 / 车辆 / 理赔详情响应。
 */
public class PolicyInfoBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	private List<Body> body;// 详情分组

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

	public List<Body> getBody() {
		return body;
	}

	public void setBody(List<Body> body) {
		this.body = body;
	}

}
