/*
 * One entry of the left menu, built either from explicit values or from a JSON object. Its fields
 * are fixed after construction and are only read through the getters.
 */
package com.pelvolin.bean;

import org.json.JSONObject;

/**
 * 左侧菜单项
 */
public class MenuLeftBean {

	/** 类型 */
	private String type;

	/** 链接 */
	private String link;

	/** 标题 */
	private String title;

	/** logo */
	private String logo;

	/** 分类 */
	private String item;

	/**
	 * Stores the arguments exactly as given, so any of them may be null on this path.
	 */
	public MenuLeftBean(String type, String link, String title, String logo, String item) {
		this.type = type;
		this.link = link;
		this.title = title;
		this.logo = logo;
		this.item = item;
	}

	/**
	 * Missing keys become empty strings, so on this path the getters never return null.
	 */
	public MenuLeftBean(JSONObject json) {
		type = json.optString("type");
		link = json.optString("link");
		title = json.optString("title");
		logo = json.optString("logo");
		item = json.optString("item");
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getItem() {
		return item;
	}

	@Override
	public String toString() {
		// Lists all five fields in one line for logging.
		return "[type=" + type + ", link=" + link + ", title=" + title + ", logo=" + logo
				+ ", item=" + item + "]";
	}
}
