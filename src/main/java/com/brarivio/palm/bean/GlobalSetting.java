/*
 * Maps one global-setting XML element to a name/value pair through XStream. Both fields are read
 * from element attributes, so every value arrives as a String, and a numeric setting has to be
 * parsed by whoever reads it.
 */
package com.brarivio.palm.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * 自助理赔流程配置中的一项全局设置（如 interval、blockSize），按 name 存入 flowConfigurer。
 */
@XStreamAlias("global-setting")
public class GlobalSetting {
	@XStreamAsAttribute
	private String name;
	@XStreamAsAttribute
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
