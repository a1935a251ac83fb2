/*
 * Holds one summary row of six String fields keyed by companyType, with getters and setters that
 * store and return values unchanged. MyPropertyBean keeps a list of these rows next to a single
 * FixedAssetSummaryTotal that has the same six fields.
 */
package com.brarivio.palm.bean;

public class FixedAssetSummaries {

	/**
	 * assetPriceSum and assetCount are Strings, so summing or sorting them needs parsing first; a
	 * null or non-numeric value reaches the caller as is.
	 */
	private String assetPriceSum;
	private String assetCount;
	private String companyTypeName;
	private String companyType;
	/**
	 * companyTypeIconUrl and companyTypeIcon are independent; filling one leaves the other null.
	 */
	private String companyTypeIconUrl;
	private String companyTypeIcon;
	
	public String getCompanyTypeIcon() {
		return companyTypeIcon;
	}

	public void setCompanyTypeIcon(String companyTypeIcon) {
		this.companyTypeIcon = companyTypeIcon;
	}

	public String getAssetPriceSum() {
		return assetPriceSum;
	}

	public void setAssetPriceSum(String assetPriceSum) {
		this.assetPriceSum = assetPriceSum;
	}

	public String getAssetCount() {
		return assetCount;
	}

	public void setAssetCount(String assetCount) {
		this.assetCount = assetCount;
	}

	public String getCompanyTypeName() {
		return companyTypeName;
	}

	public void setCompanyTypeName(String companyTypeName) {
		this.companyTypeName = companyTypeName;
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
