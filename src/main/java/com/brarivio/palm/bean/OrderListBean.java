/*
 * One page of an order listing, together with the reply code and paging counters. pageNo and
 * pageCount tell whether another page can be requested: for example, pageNo 2 with pageCount 2
 * means the last page has been reached.
 */
package com.brarivio.palm.bean;

import java.util.List;

/**
 * 订单列表分页响应。
 */
public class OrderListBean {
	private int code;// 响应码
	private String message;// 响应描述信息
	private List<Order> orders;
	private int pageNo;// 当前页
	private int pageCount;// 总页数
	private int totalCount;// 订单总数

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

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
