/*
 * Holds one group of display fields: a group title and its text, a function name, a company type
 * and the field rows.
 */
package com.brarivio.palm.bean;

import java.util.List;

public class Body {

	private String groupTitleText;
	private String groupTitle;
	private String functionName;
	/**
	 * Each list entry is an array of FieldOptions, the label and value type that the policy list
	 * adapter renders one row at a time.
	 */
	private List<FieldOptions[]> fieldOptions;
	private String companyType;

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public String getGroupTitleText() {
		return groupTitleText;
	}

	public void setGroupTitleText(String groupTitleText) {
		this.groupTitleText = groupTitleText;
	}

	public List<FieldOptions[]> getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(List<FieldOptions[]> fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

}
