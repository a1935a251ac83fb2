/*
 * Bundles one product group with its paging counters and its first page of products, so the whole
 * unit can be put into a Bundle. ProductGroup and PageInfo are Serializable, and the products list
 * must also hold serializable items, or putting this object into a Bundle fails.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个产品分组及其分页信息和产品列表；放在 Bundle 里传给九宫格页面。
 */
public class ProductGroupPageout implements Serializable {
	private static final long serialVersionUID = 1L;
	private ProductGroup productGroup;// 分组
	private PageInfo pageInfo;// 分页
	private List<Products> products;// 产品列表

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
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
