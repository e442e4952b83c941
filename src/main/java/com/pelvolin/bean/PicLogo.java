/*
 * An immutable configuration for a title logo or corner image: a type, title, link, logo URL and
 * id, all given to the constructor and only read afterwards.
 */
package com.pelvolin.bean;

/**
 * 首页标题logo和右上角图片的配置
 */
public class PicLogo {

	/** 1 分类列表, 2 网页 */
	private int type;
	private String title;
	private String link;
	private String logo;
	private int id;

	public PicLogo(int type, String title, String link, String logo, int id) {
		this.type = type;
		this.title = title;
		this.link = link;
		this.logo = logo;
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getLogo() {
		return logo;
	}

	public int getId() {
		return id;
	}
}
