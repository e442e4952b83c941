/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: a payment's result (the stand-in never
 * pays, so it never builds one).
 */
package com.taobao.tae.sdk.model;

import java.util.List;

public class TradeResult {

	public List<Long> paySuccessOrders;
	public List<Long> payFailedOrders;
}
