/*
 * One label and value pair shown as a row of case details; both are plain strings, and the class
 * is Serializable so the rows can be serialized with their case.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 报案信息中的一行展示信息：标签和值。
 */
public class ShowInforms implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lable;// 标签
	private String value;// 值

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
