/*
 * ORMLite-mapped row for one claim-progress message, where every field annotated with
 * DatabaseField becomes a column. sendDate carries no annotation, so it is never stored. Its
 * millisecond value has to be copied into time before saving, or the stored time stays 0.
 */
package com.brarivio.palm.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 理赔进度消息：拉取时由 chatMessages 解析，存入表 MessageBean（由 BusinessHelper 建表）。
 */
@DatabaseTable
public class MessageBean {
	/**
	 * Generated by the database on insert, so a new object is created with it left at 0; it has no
	 * accessor here.
	 */
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField
	private String telephone;// 查询用的手机号
	@DatabaseField
	private String reportId;// 报案号
	@DatabaseField
	private String seqNo;// 消息序号
	@DatabaseField
	private String message;// 消息内容
	@DatabaseField
	private int state;// 0 未读，1 已读
	@DatabaseField
	private long time;// 发送时间（毫秒），取自 sendDate；第 2 版数据库加的列
	private MessageSendDate sendDate;// 服务端下发的发送时间，不入库

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public MessageSendDate getSendDate() {
		return sendDate;
	}

	public void setSendDate(MessageSendDate sendDate) {
		this.sendDate = sendDate;
	}

}
