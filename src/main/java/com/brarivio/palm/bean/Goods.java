/*
 * Holds the fields of one goods item as Strings plus a TerminateDate object, each with a plain
 * getter and setter. Prices, counts and day values are all text, so any arithmetic or comparison
 * on them needs parsing by the caller. Nothing checks that currentPrice and markPrice relate in
 * any way.
 */
package com.brarivio.palm.bean;

public class Goods {

	private String orderId; // 采购号
	private String planId;// 计划号
	private String title; // 名字
	private String subTitle;//子标
	private String imgUrl;// 图片路径
	private String currentPrice; // 现价
	private String markPrice;// 标记价格
	private String remainingDays; // 剩余天数
	private String startTime; // 开始时间
	private String status;// 状态

	/**
	 * couponTotalCount and couponSoldCount are stored separately, and no remaining count is
	 * derived here; a total of "10" and a sold count of "3" give 7 only after the caller parses
	 * both.
	 */
	private String couponTotalCount;
	private String couponSoldCount;
	private String couponCardDecryptCode;
	/**
	 * available is a String rather than a boolean, so callers compare its text.
	 */
	private String available;
	/**
	 * startDateTimeText sits beside startTime; the two are set independently, and neither is
	 * formatted from the other here.
	 */
	private String startDateTimeText;
	
	
	/**
	 * The only non-String field. It stays null until setTerminateDate is called, so readers must
	 * check it before use.
	 */
	private TerminateDate terminateDate;
	
	public TerminateDate getTerminateDate() {
		return terminateDate;
	}

	public void setTerminateDate(TerminateDate terminateDate) {
		this.terminateDate = terminateDate;
	}

	public String getStartDateTimeText() {
		return startDateTimeText;
	}

	public void setStartDateTimeText(String startDateTimeText) {
		this.startDateTimeText = startDateTimeText;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getCouponTotalCount() {
		return couponTotalCount;
	}

	public void setCouponTotalCount(String couponTotalCount) {
		this.couponTotalCount = couponTotalCount;
	}

	public String getCouponSoldCount() {
		return couponSoldCount;
	}

	public void setCouponSoldCount(String couponSoldCount) {
		this.couponSoldCount = couponSoldCount;
	}

	public String getCouponCardDecryptCode() {
		return couponCardDecryptCode;
	}

	public void setCouponCardDecryptCode(String couponCardDecryptCode) {
		this.couponCardDecryptCode = couponCardDecryptCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRemainingDays() {
		return remainingDays;
	}

	public void setRemainingDays(String remainingDays) {
		this.remainingDays = remainingDays;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMarkPrice() {
		return markPrice;
	}

	public void setMarkPrice(String markPrice) {
		this.markPrice = markPrice;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

}
