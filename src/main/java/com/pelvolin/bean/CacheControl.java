/*
 * Holds the settings of one cached list request: whether caching is on, the category name and bid
 * that identify it, the page, the last page, the cache key and the cache time. It is a plain bean
 * with no logic of its own, filled and read through its setters and getters.
 */
package com.pelvolin.bean;

import android.content.Context;

/**
 * 列表缓存控制：请求的缓存key、页码和有效期
 */
public class CacheControl {

	private Context context;
	private boolean isCanche;
	private String catname;
	private String bid;
	private int page;
	private String cache_key;
	/**
	 * max_page and page are stored exactly as given; nothing here checks that page stays within
	 * max_page.
	 */
	private int max_page;
	private long cacheTime;

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isCanche() {
		return isCanche;
	}

	public void setCanche(boolean isCanche) {
		this.isCanche = isCanche;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getCache_key() {
		return cache_key;
	}

	public void setCache_key(String cache_key) {
		this.cache_key = cache_key;
	}

	public int getMax_page() {
		return max_page;
	}

	public void setMax_page(int max_page) {
		this.max_page = max_page;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

}
