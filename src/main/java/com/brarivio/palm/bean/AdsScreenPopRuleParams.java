/*
 * Holds a single pop rule parameter as a string, which readers must parse into seconds or a count.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 弹屏触发规则的一个参数。
 */
public class AdsScreenPopRuleParams implements Serializable {
	private static final long serialVersionUID = 1L;
	private String paramValue;// 参数值（秒数或次数）

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

}
