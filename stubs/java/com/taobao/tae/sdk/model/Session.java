/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: the sign-in state. Signed out when it has
 * no user.
 */
package com.taobao.tae.sdk.model;

import java.util.Map;

public class Session {

	private final User user;
	private final Map<String, String[]> cookies;

	public Session(User user, Map<String, String[]> cookies) {
		this.user = user;
		this.cookies = cookies;
	}

	public boolean isLogin() {
		return user != null;
	}

	public User getUser() {
		return user;
	}

	public String getUserId() {
		return user == null ? null : user.id;
	}

	/**
	 * Cookie strings by URL, empty when signed out.
	 */
	public Map<String, String[]> getCookies() {
		return cookies;
	}
}
