/*
 * Paging counters for product listings. It is Serializable so it can be carried inside
 * ProductGroupPageout. For example, with a page size of 20, a totalCounts of 45 gives a pageCounts
 * of 3.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 分页信息。
 */
public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int currentPage;// 当前页
	private int pageCounts;// 总页数
	private int totalCounts;// 总条数

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageCounts() {
		return pageCounts;
	}

	public void setPageCounts(int pageCounts) {
		this.pageCounts = pageCounts;
	}

	public int getTotalCounts() {
		return totalCounts;
	}

	public void setTotalCounts(int totalCounts) {
		this.totalCounts = totalCounts;
	}

}
