/*
 * One label and value row inside a detail group.
 */
package com.brarivio.palm.bean;

/**
 * 详情分组中的一行：标签和值。
 */
public class FieldOptions {
	private String value;
	private String label;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
