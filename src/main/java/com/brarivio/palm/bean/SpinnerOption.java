package com.brarivio.palm.bean;

/**
 * 下拉框选项：value 为提交的值，text 为显示的文字。
 */
public class SpinnerOption {
	private String value;// 证件类型编码
	private String text;// 证件类型名称

	/**
	 * Both values are fixed here and there are no setters, so a changed option needs a new
	 * instance.
	 */
	public SpinnerOption(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public String getText() {
		return text;
	}

	/**
	 * ArrayAdapter shows toString(), so it returns the text.
	 */
	@Override
	public String toString() {
		return text;
	}

}
