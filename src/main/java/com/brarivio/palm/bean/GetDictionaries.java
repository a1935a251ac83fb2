/*
 * A plain holder for one dictionary entry: a code, a kind and a display name, each a String that
 * may be null and is set on its own.
 */
package com.brarivio.palm.bean;

/**
 * 省 / 市 / 银行字典中的一项。
 */
public class GetDictionaries {
	private String code;// 编码
	private String kind;// 类别
	private String name;// 名称

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
