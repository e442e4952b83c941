/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: answer to the trade, page, cart and
 * item-detail calls (the stand-in only ever calls onFailure).
 */
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

public interface TradeProcessCallback {

	void onPaySuccess(TradeResult tradeResult);

	void onFailure(int code, String msg);
}
