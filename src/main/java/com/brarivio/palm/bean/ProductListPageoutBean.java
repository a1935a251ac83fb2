/*
 * Reply for loading the next page of one product group: the updated PageInfo and the products of
 * that page. For example, a currentPage of 2 with a pageCounts of 3 means one more page remains.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 分组产品分页（加载更多）响应。
 */
public class ProductListPageoutBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	private PageInfo pageInfo;// 分页
	private List<Products> products;// 产品列表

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

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public List<Products> getProducts() {
		return products;
	}

	public void setProducts(List<Products> products) {
		this.products = products;
	}

}
