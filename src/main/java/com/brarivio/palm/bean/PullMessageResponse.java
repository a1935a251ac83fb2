/*
 * Reply to a message pull: an integer code and an ArrayList of the new MessageBean entries parsed
 * from chatMessages.
 */
package com.brarivio.palm.bean;

import java.util.ArrayList;

/**
 * 理赔进度消息拉取响应。
 */
public class PullMessageResponse {
	private int code;// 响应码
	private ArrayList<MessageBean> chatMessages;// 新消息

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ArrayList<MessageBean> getChatMessages() {
		return chatMessages;
	}

	public void setChatMessages(ArrayList<MessageBean> chatMessages) {
		this.chatMessages = chatMessages;
	}

}
