/*
 * Holds one summary row of seven String fields keyed by companyType, stored and returned unchanged
 * by plain accessors. MyPropertyBean keeps a list of these next to a single
 * PolicyAssetSummaryTotal with the same seven fields.
 */
package com.brarivio.palm.bean;

public class PolicyAssetSummaries {

	/**
	 * newPremSum, clmAmountSum and plyCount are text, so totals across rows need each value
	 * parsed; a null or non-numeric entry passes through untouched.
	 */
	private String newPremSum;
	private String clmAmountSum;
	private String companyTypeName;
	private String plyCount;
	private String companyType;
	/**
	 * companyTypeIconUrl and companyTypeIcon are kept as two separate values with no link between
	 * them; one may be set while the other stays null.
	 */
	private String companyTypeIconUrl;
	private String companyTypeIcon;

	public String getCompanyTypeIcon() {
		return companyTypeIcon;
	}

	public void setCompanyTypeIcon(String companyTypeIcon) {
		this.companyTypeIcon = companyTypeIcon;
	}

	public String getNewPremSum() {
		return newPremSum;
	}

	public void setNewPremSum(String newPremSum) {
		this.newPremSum = newPremSum;
	}

	public String getClmAmountSum() {
		return clmAmountSum;
	}

	public void setClmAmountSum(String clmAmountSum) {
		this.clmAmountSum = clmAmountSum;
	}

	public String getCompanyTypeName() {
		return companyTypeName;
	}

	public void setCompanyTypeName(String companyTypeName) {
		this.companyTypeName = companyTypeName;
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
