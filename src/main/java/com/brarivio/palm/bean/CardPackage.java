/*
 * Describes one card package entry, an order with its coupon, as parsed by fastjson. It holds an
 * active date range, the order id and remark, a message id, the creation time, an image path, a
 * status, the coupon number, a title and subtitle, and a plan id. It is a plain getter and setter
 * holder and does not implement Serializable.
 */
package com.brarivio.palm.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class CardPackage {
	/**
	 * Both dates are parsed from text in the yyyy-MM-dd HH:mm:ss pattern, so a value like the one
	 * noted beside each field becomes a Date at that exact second.
	 */
	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date effectDate;// end-point effect_date": "2014-01-03 00:00:00",

	@JSONField(format = "yyyy-MM-dd HH:mm:ss")
	private Date terminateDate;// "terminate_date": "2014-03-31 00:00:00",

	private String orderId;// "order_id": "20140113001", '卡包订单编号

	private String orderRemark;// "order_remark": "xxxx 影院("+feature_code +")",'卡包订单描述

	private String messageId;// "message_id": "aaabb",' 消息号

	/**
	 * Kept as a String although the noted server value is a bare millisecond count, so arithmetic
	 * on it needs Long.parseLong first.
	 */
	private String createDateTimeSec;// "create_datetime_sec":1232353355666,
										// '创建时间，毫秒

	private String cellImageUrl;// "cell_image_url": "http:// xxx", 卡包页面图片路径(（暂时不用）

	/**
	 * Compared as plain strings against the values listed beside it; nothing here checks that a
	 * status is one of them.
	 */
	private String status; // 'normal'-正常，'verification'已撤销，'used'-已使用，'nodone'-未生效,'effect'-已生效未使用
	private String couponDecryptNumber; // 券号
	private String title; // title
	private String subTitle; // 副title
	private String planId; // 活动编号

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCouponDecryptNumber() {
		return couponDecryptNumber;
	}

	public void setCouponDecryptNumber(String couponDecryptNumber) {
		this.couponDecryptNumber = couponDecryptNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCellImageUrl() {
		return cellImageUrl;
	}

	public void setCellImageUrl(String cellImageUrl) {
		this.cellImageUrl = cellImageUrl;
	}

	public String getCreateDateTimeSec() {
		return createDateTimeSec;
	}

	public void setCreateDateTimeSec(String createDateTimeSec) {
		this.createDateTimeSec = createDateTimeSec;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getOrderRemark() {
		return orderRemark;
	}

	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Date getEffectDate() {
		return effectDate;
	}

	public void setEffectDate(Date effectDate) {
		this.effectDate = effectDate;
	}

	public Date getTerminateDate() {
		return terminateDate;
	}

	public void setTerminateDate(Date terminateDate) {
		this.terminateDate = terminateDate;
	}

}
