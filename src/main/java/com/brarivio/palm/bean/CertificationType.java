/*
 * Holds one option record as seventeen String properties, each reached through a plain getter and
 * setter with no checks or conversion. Nothing is set at construction, so every property reads
 * null until its setter runs. A setter simply overwrites the earlier value. Even active and
 * defaultSelected are Strings rather than booleans, so any test on them is a text comparison made
 * by the caller.
 */
package com.brarivio.palm.bean;

public class CertificationType {
	
	private String active;
	private String defaultSelected;
	/**
	 * defaultSelectedText is stored apart from defaultSelected; setting one never changes the
	 * other.
	 */
	private String defaultSelectedText;
	private String dictDetailId;
	private String dictId;
	private String optionClass;
	private String optionKey;
	private String optionOtValue;
	/**
	 * The five numbered optionParam fields are separate Strings handled identically; their
	 * accessors below run in reverse, from 5 down to 1.
	 */
	private String optionParam1;
	private String optionParam2;
	private String optionParam3;
	private String optionParam4;
	private String optionParam5;
	private String optionParameterStatus;
	private String optionRemark;
	private String optionText;
	private String optionValue;
	/**
	 * The accessors do not follow the field order, but each pair reads or writes only its own
	 * field.
	 */
	public String getOptionText() {
		return optionText;
	}
	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}
	public String getDefaultSelected() {
		return defaultSelected;
	}
	public void setDefaultSelected(String defaultSelected) {
		this.defaultSelected = defaultSelected;
	}
	public String getDictDetailId() {
		return dictDetailId;
	}
	public void setDictDetailId(String dictDetailId) {
		this.dictDetailId = dictDetailId;
	}
	public String getOptionValue() {
		return optionValue;
	}
	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
	public String getDefaultSelectedText() {
		return defaultSelectedText;
	}
	public void setDefaultSelectedText(String defaultSelectedText) {
		this.defaultSelectedText = defaultSelectedText;
	}
	public String getDictId() {
		return dictId;
	}
	public void setDictId(String dictId) {
		this.dictId = dictId;
	}
	public String getOptionRemark() {
		return optionRemark;
	}
	public void setOptionRemark(String optionRemark) {
		this.optionRemark = optionRemark;
	}
	public String getOptionClass() {
		return optionClass;
	}
	public void setOptionClass(String optionClass) {
		this.optionClass = optionClass;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String active) {
		this.active = active;
	}
	public String getOptionKey() {
		return optionKey;
	}
	public void setOptionKey(String optionKey) {
		this.optionKey = optionKey;
	}
	public String getOptionParam5() {
		return optionParam5;
	}
	public void setOptionParam5(String optionParam5) {
		this.optionParam5 = optionParam5;
	}
	public String getOptionParam4() {
		return optionParam4;
	}
	public void setOptionParam4(String optionParam4) {
		this.optionParam4 = optionParam4;
	}
	public String getOptionParam3() {
		return optionParam3;
	}
	public void setOptionParam3(String optionParam3) {
		this.optionParam3 = optionParam3;
	}
	public String getOptionParam2() {
		return optionParam2;
	}
	public void setOptionParam2(String optionParam2) {
		this.optionParam2 = optionParam2;
	}
	public String getOptionParam1() {
		return optionParam1;
	}
	public void setOptionParam1(String optionParam1) {
		this.optionParam1 = optionParam1;
	}
	public String getOptionOtValue() {
		return optionOtValue;
	}
	public void setOptionOtValue(String optionOtValue) {
		this.optionOtValue = optionOtValue;
	}
	/**
	 * optionParameterStatus is independent of active; the class never derives one from the other.
	 */
	public String getOptionParameterStatus() {
		return optionParameterStatus;
	}
	public void setOptionParameterStatus(String optionParameterStatus) {
		this.optionParameterStatus = optionParameterStatus;
	}
	
	
}
