/*
 * Serializable value object for one recommended app entry, with ten private fields behind plain
 * getters and setters. It is filled either all at once through the full constructor or field by
 * field after the no-argument constructor. Every getter returns the stored value unchanged, so
 * nothing here validates or defaults the data.
 */
package com.pelvolin.bean;

import java.io.Serializable;

public class JPRecommendApp implements Serializable {

	/**
	 * Public mutable flag kept outside the getter/setter scheme. Neither constructor sets it, so
	 * it starts false for every new instance and is serialized along with the other fields.
	 */
	public boolean downing = false;
	private static final long serialVersionUID = 1L;
	private String android_link;
	private String appid;
	private String description;
	private String displayname;
	private String ios_link;
	private String pkgname;
	private String pic;
	private String pkgsize;
	private String pkgver;
	private int point;
	public String getAndroid_link() {
		return android_link;
	}
	public void setAndroid_link(String android_link) {
		this.android_link = android_link;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDisplayname() {
		return displayname;
	}
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
	public String getIos_link() {
		return ios_link;
	}
	public void setIos_link(String ios_link) {
		this.ios_link = ios_link;
	}
	public String getPkgname() {
		return pkgname;
	}
	public void setPkgname(String pkgname) {
		this.pkgname = pkgname;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPkgsize() {
		return pkgsize;
	}
	public void setPkgsize(String pkgsize) {
		this.pkgsize = pkgsize;
	}
	public String getPkgver() {
		return pkgver;
	}
	public void setPkgver(String pkgver) {
		this.pkgver = pkgver;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}


	/**
	 * Assigns every private field from the matching argument, in declaration order; downing keeps
	 * its false default.
	 */
	public JPRecommendApp(String android_link, String appid,
			String description, String displayname, String ios_link,
			String pkgname, String pic, String pkgsize, String pkgver,
			int point) {
		super();
		this.android_link = android_link;
		this.appid = appid;
		this.description = description;
		this.displayname = displayname;
		this.ios_link = ios_link;
		this.pkgname = pkgname;
		this.pic = pic;
		this.pkgsize = pkgsize;
		this.pkgver = pkgver;
		this.point = point;
	}

	/**
	 * Leaves all String fields null and point at 0 until setters fill them.
	 */
	public JPRecommendApp() {
		super();
	}


}
