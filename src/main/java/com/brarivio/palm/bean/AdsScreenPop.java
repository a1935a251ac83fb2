/*
 * One ad inside a pop group. It is Serializable so it can be passed whole, which requires the
 * nested Products to be serializable as well.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 弹屏组内的一条广告。
 */
public class AdsScreenPop implements Serializable {
	/**
	 * Fixed version id, so stored or passed instances keep matching as long as the field layout is
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String adsId;// 广告ID
	private String groupId;// 所属弹屏组的ID
	private String layoutStyle;// 布局风格，IMG 为图片
	private String adsImgUrl;// 广告图片地址
	/**
	 * When set, its class must also be serializable, or serializing this ad fails.
	 */
	private Products product;// 点击后打开的产品，可为空

	public String getAdsId() {
		return adsId;
	}

	public void setAdsId(String adsId) {
		this.adsId = adsId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getLayoutStyle() {
		return layoutStyle;
	}

	public void setLayoutStyle(String layoutStyle) {
		this.layoutStyle = layoutStyle;
	}

	public String getAdsImgUrl() {
		return adsImgUrl;
	}

	public void setAdsImgUrl(String adsImgUrl) {
		this.adsImgUrl = adsImgUrl;
	}

	public Products getProduct() {
		return product;
	}

	public void setProduct(Products product) {
		this.product = product;
	}

}
