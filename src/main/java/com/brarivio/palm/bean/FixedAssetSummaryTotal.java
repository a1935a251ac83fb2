/*
 * Holds the single total that MyPropertyBean pairs with its list of FixedAssetSummaries, using the
 * same six String fields and plain accessors. The two classes share no supertype, so a row cannot
 * be passed where a total is expected, and copying between them goes field by field.
 */
package com.brarivio.palm.bean;

public class FixedAssetSummaryTotal {

	/**
	 * The sum and count are only stored as set; nothing here computes them from any list of rows.
	 */
	private String assetPriceSum;
	private String assetCount;
	private String companyTypeName;
	private String companyType;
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

	public String getCompanyTypeName() {
		return companyTypeName;
	}

	public void setCompanyTypeName(String companyTypeName) {
		this.companyTypeName = companyTypeName;
	}

	public String getAssetCount() {
		return assetCount;
	}

	public void setAssetCount(String assetCount) {
		this.assetCount = assetCount;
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
