/*
 * One page of the free coupon list together with its paging info.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 免费领列表分页响应。
 */
public class CouponCardShopBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	private List<Goods> result;// 券列表
	/**
	 * Tells the list whether more pages can be requested.
	 */
	private PageInfo pageInfo;// 分页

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

	public List<Goods> getResult() {
		return result;
	}

	public void setResult(List<Goods> result) {
		this.result = result;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

}
