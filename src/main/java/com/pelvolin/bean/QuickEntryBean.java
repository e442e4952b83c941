/*
 * A plain holder of entry switches, the order expiry, the cart count and two times. All fields are
 * public and can be changed after construction.
 */
package com.pelvolin.bean;

/**
 * 入口开关配置
 */
public class QuickEntryBean {

	public int viewType;
	/** 订单过期时间, 没有配置时为-1 */
	public int orderExpire;
	public int shopcarNum;
	public long systemTime;
	public long stopTime;

	public QuickEntryBean(int viewType, int orderExpire, int shopcarNum,
			long systemTime, long stopTime) {
		this.viewType = viewType;
		this.orderExpire = orderExpire;
		this.shopcarNum = shopcarNum;
		this.systemTime = systemTime;
		this.stopTime = stopTime;
	}
}
