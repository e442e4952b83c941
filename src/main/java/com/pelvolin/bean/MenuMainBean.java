/*
 * One tab of the main menu, built from a title and link or from JSON. Its fields are read-only
 * afterwards.
 */
package com.pelvolin.bean;

import org.json.JSONObject;

/**
 * 主页菜单tab
 */
public class MenuMainBean {

	/** 标题 */
	private String title;

	/** 链接 */
	private String link;

	/** 分类 */
	private String item;

	/**
	 * item is left null.
	 */
	public MenuMainBean(String title, String link) {
		this.title = title;
		this.link = link;
	}

	/**
	 * All three keys are read here, so item is an empty string rather than null when the key is
	 * absent.
	 */
	public MenuMainBean(JSONObject json) {
		title = json.optString("title");
		link = json.optString("link");
		item = json.optString("item");
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getItem() {
		return item;
	}

	@Override
	public String toString() {
		return "[title=" + title + ", link=" + link + ", item=" + item + "]";
	}
}
