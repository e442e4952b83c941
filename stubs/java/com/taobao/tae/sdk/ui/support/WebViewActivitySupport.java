/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: the signed-in session's cookies for the
 * app's WebViews.
 */
package com.taobao.tae.sdk.ui.support;

import com.taobao.tae.sdk.TaeSDK;

import java.util.Map;

public class WebViewActivitySupport {

	private static WebViewActivitySupport instance;

	public static synchronized WebViewActivitySupport getInstance() {
		if (instance == null) {
			instance = new WebViewActivitySupport();
		}
		return instance;
	}

	/**
	 * Cookie strings by URL; empty when signed out.
	 */
	public Map<String, String[]> getCookies() {
		return TaeSDK.getSession().getCookies();
	}
}
