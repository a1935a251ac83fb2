/*
 * Holds the single policy total that MyPropertyBean pairs with its PolicyAssetSummaries list, with
 * the same seven String fields and plain accessors. It shares no supertype with the row class, so
 * code handling both must treat them as separate types.
 */
package com.brarivio.palm.bean;

public class PolicyAssetSummaryTotal {

	/**
	 * These values are only what a setter stored. Nothing here adds up the rows, so a total can
	 * disagree with the list it sits beside.
	 */
	private String newPremSum;
	private String clmAmountSum;
	private String companyTypeName;
	private String plyCount;
	private String companyType;
	private String companyTypeIconUrl;
	private String companyTypeIcon;

	/**
	 * Accessor order differs from the field order, but each pair touches only its own field.
	 */
	public String getNewPremSum() {
		return newPremSum;
	}

	public void setNewPremSum(String newPremSum) {
		this.newPremSum = newPremSum;
	}

	public String getCompanyTypeIcon() {
		return companyTypeIcon;
	}

	public void setCompanyTypeIcon(String companyTypeIcon) {
		this.companyTypeIcon = companyTypeIcon;
	}

	public String getCompanyTypeName() {
		return companyTypeName;
	}

	public void setCompanyTypeName(String companyTypeName) {
		this.companyTypeName = companyTypeName;
	}

	public String getClmAmountSum() {
		return clmAmountSum;
	}

	public void setClmAmountSum(String clmAmountSum) {
		this.clmAmountSum = clmAmountSum;
	}

	public String getPlyCount() {
		return plyCount;
	}

	public void setPlyCount(String plyCount) {
		this.plyCount = plyCount;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getCompanyTypeIconUrl() {
		return companyTypeIconUrl;
	}

	public void setCompanyTypeIconUrl(String companyTypeIconUrl) {
		this.companyTypeIconUrl = companyTypeIconUrl;
	}

}
