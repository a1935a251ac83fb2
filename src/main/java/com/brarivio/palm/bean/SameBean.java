/*
 * Minimal reply with only an integer code and a message. serialVersionUID is fixed at 1, so
 * serialized copies stay readable as long as these two fields keep their names and types.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 通用响应：只有响应码和描述信息；作为 Serializable 放进 Bundle 传给结果页。
 */
public class SameBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int code;// 响应码
	private String message;// 响应描述信息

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

}
