/*
 * Reply for the home or branch product page: a code and message, a title meant for branch pages,
 * and a list holding one ProductGroupPageout per group.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 首页 / 分支页产品分组响应。
 */
public class ProductHomeBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	private String groupTitle;// 分支页标题
	/**
	 * Each element carries its own PageInfo, so every group is paged separately from the others.
	 */
	private List<ProductGroupPageout> productGroupPageout;// 分组分页产品集合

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

	public String getGroupTitle() {
		return groupTitle;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public List<ProductGroupPageout> getProductGroupPageout() {
		return productGroupPageout;
	}

	public void setProductGroupPageout(List<ProductGroupPageout> productGroupPageout) {
		this.productGroupPageout = productGroupPageout;
	}

}
