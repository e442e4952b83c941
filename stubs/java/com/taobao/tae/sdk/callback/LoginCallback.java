/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: answer to showLogin.
 */
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

public interface LoginCallback {

	void onSuccess(Session session);

	void onFailure(int code, String msg);
}
