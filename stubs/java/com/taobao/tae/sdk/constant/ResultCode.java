/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: result codes (values of the stand-in's own).
 */
package com.taobao.tae.sdk.constant;

public class ResultCode {

	public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(801, "query order result exception");
	public static final ResultCode TRADE_UNAVAILABLE = new ResultCode(802, "trade is not available in the stand-in");

	public final int code;
	public final String message;

	private ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
