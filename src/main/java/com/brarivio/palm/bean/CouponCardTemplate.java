/*
 * Names a local HTML template for a coupon detail page and where to download it.
 */
package com.brarivio.palm.bean;

/**
 * 券详情页的本地 html 模板。
 */
public class CouponCardTemplate {
	/**
	 * Only the file name; it is looked up inside the planId folder, so two plans may reuse a name.
	 */
	private String couponTemplateName;// cardPackageTemp/<planId>/ 下的模板文件名
	private String couponTemplateUrl;// 模板下载地址

	public String getCouponTemplateName() {
		return couponTemplateName;
	}

	public void setCouponTemplateName(String couponTemplateName) {
		this.couponTemplateName = couponTemplateName;
	}

	public String getCouponTemplateUrl() {
		return couponTemplateUrl;
	}

	public void setCouponTemplateUrl(String couponTemplateUrl) {
		this.couponTemplateUrl = couponTemplateUrl;
	}

}
