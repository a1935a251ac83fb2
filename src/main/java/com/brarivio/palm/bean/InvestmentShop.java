/*
 * Holds the group and product identifiers of one investment product entry as strings, with no
 * checks on either value.
 */
package com.brarivio.palm.bean;

/**
 * 我的资产中理财产品的入口。
 */
public class InvestmentShop {
	private String groupId;// 分组ID
	private String productId;// 产品ID

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
