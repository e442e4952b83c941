/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: answer to logout.
 */
package com.taobao.tae.sdk.callback;

public interface LogoutCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
