/*
 * Exchange result handed to the result page as a Serializable. Unlike the other responses, code is
 * a string.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 兑换结果；响应码是字符串 ("200" / "2998")，作为 Serializable 传给结果页。
 */
public class ExchangeResultBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Compare with equals, for example "200".equals(code), since this is a string.
	 */
	private String code;// 响应码
	private String message;// 响应描述信息
	/**
	 * Placeholders such as {tokenId} must be replaced before the link can be opened.
	 */
	private String detailUri;// 详情链接，含 {webSite} {tokenId} {accountId} {appDeviceId} 占位符

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetailUri() {
		return detailUri;
	}

	public void setDetailUri(String detailUri) {
		this.detailUri = detailUri;
	}

}
