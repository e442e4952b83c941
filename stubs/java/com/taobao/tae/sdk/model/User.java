/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: the signed-in user.
 */
package com.taobao.tae.sdk.model;

public class User {

	public String id;
	public String nick;
	public String avatarUrl;
}
