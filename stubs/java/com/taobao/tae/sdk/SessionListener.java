/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: told of every sign-in and sign-out.
 */
package com.taobao.tae.sdk;

import com.taobao.tae.sdk.model.Session;

public interface SessionListener {

	void onStateChanged(Session session);
}
