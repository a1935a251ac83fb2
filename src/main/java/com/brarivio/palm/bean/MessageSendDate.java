/*
 * Holds only a millisecond timestamp, matching a date object that is serialized as its time field.
 */
package com.brarivio.palm.bean;

/**
 * 消息的发送时间，服务端以日期对象下发。
 */
public class MessageSendDate {
	private long time;// 毫秒

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
