/*
 * One product offered on the points exchange page.
 */
package com.brarivio.palm.bean;

/**
 * 积分兑换页面中的一个可选产品。
 */
public class Details {
	private String name;// 名称
	/**
	 * maxnum is a primitive int, so it reads 0 when unset; integral and price are Integer and may
	 * be null.
	 */
	private int maxnum;// 最大兑换数量
	private Integer integral;// 所需积分
	private String productId;// 产品ID
	private Integer price;// 面值

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}

	public Integer getIntegral() {
		return integral;
	}

	public void setIntegral(Integer integral) {
		this.integral = integral;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

}
