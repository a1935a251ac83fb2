/*
 * Data for the points exchange page: the balance, the tips HTML, whether a phone number is needed,
 * and the products to choose from.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 积分兑换页面数据。
 */
public class ExchangeBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	/**
	 * Integer rather than int, so an absent balance shows up as null, not 0.
	 */
	private Integer points;// 积分余额
	private String tips;// 温馨提示 (转义后的 html)
	/**
	 * A value of 1 asks for a top-up phone number; as an Integer it may be null, so compare with a
	 * null check.
	 */
	private Integer contacts;// 1 为需要填写充值手机号
	private Integer maxnum;// 最大兑换数量
	private List<Details> details;// 可兑换的产品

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

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Integer getContacts() {
		return contacts;
	}

	public void setContacts(Integer contacts) {
		this.contacts = contacts;
	}

	public Integer getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(Integer maxnum) {
		this.maxnum = maxnum;
	}

	public List<Details> getDetails() {
		return details;
	}

	public void setDetails(List<Details> details) {
		this.details = details;
	}

}
