package com.brarivio.palm.bean;

/**
 * 卡包订单详情响应，与券详情相同的内容。
 */
public class CouponOrderDetailBean extends CouponDetailBean {
}
