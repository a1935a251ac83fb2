/*
 * Response to identity binding; on success, primaryKey is the member key to keep.
 */
package com.brarivio.palm.bean;

/**
 * 实名认证（登录前/登录后）响应。
 */
public class BindAccountIdentityBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	/**
	 * Kept as memberId once binding succeeds.
	 */
	private String primaryKey;// 绑定后的会员主键，保存为 memberId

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

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

}
