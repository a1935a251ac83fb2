/*
 * Plain holder for one order row. Only detailUri needs processing: its placeholders have to be
 * substituted before the link can be opened.
 */
package com.brarivio.palm.bean;

/**
 * 订单列表中的一条订单。
 */
public class Order {
	private String detailUri;// 详情链接，含 {webSite} {tokenId} {accountId} {appDeviceId} 占位符
	private String orderTime;// 下单时间
	private String productName;// 产品名称
	/**
	 * productNum and totalIntegral are ints, so a missing value reads as 0 rather than null.
	 */
	private int productNum;// 数量
	private int totalIntegral;// 消耗积分
	private String image;// 产品图片地址
	/**
	 * Compared as text, so any value other than success, including null, does not count as a
	 * successful trade.
	 */
	private String status;// success 为交易成功

	public String getDetailUri() {
		return detailUri;
	}

	public void setDetailUri(String detailUri) {
		this.detailUri = detailUri;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
