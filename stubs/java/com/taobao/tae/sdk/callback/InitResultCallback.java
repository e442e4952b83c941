/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: answer to asyncInit.
 */
package com.taobao.tae.sdk.callback;

public interface InitResultCallback {

	void onSuccess();

	void onFailure(int code, String msg);
}
