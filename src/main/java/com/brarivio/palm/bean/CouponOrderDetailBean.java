package com.brarivio.palm.bean;

/**
 * 卡包订单详情响应。
 */
public class CouponOrderDetailBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	private Goods couponCardShop;// 券信息
	private CouponCardTemplate couponCardTemplate;// 详情模板

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Goods getCouponCardShop() {
		return couponCardShop;
	}

	public void setCouponCardShop(Goods couponCardShop) {
		this.couponCardShop = couponCardShop;
	}

	public CouponCardTemplate getCouponCardTemplate() {
		return couponCardTemplate;
	}

	public void setCouponCardTemplate(CouponCardTemplate couponCardTemplate) {
		this.couponCardTemplate = couponCardTemplate;
	}

}
