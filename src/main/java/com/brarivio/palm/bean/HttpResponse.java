/*
 * Holds the single integer status code parsed from a block-upload reply.
 */
package com.brarivio.palm.bean;

/**
 * 理赔照片分块上传的响应：200 成功，50 / 60 图片数量超出限制。
 */
public class HttpResponse {
	private int code;// 响应码

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
