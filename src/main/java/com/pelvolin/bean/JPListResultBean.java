/*
 * Represents one row of a brand goods list, carrying a title, a goods bean and two flags that mark
 * the row as a header or a placeholder. All fields start null or false and change only through the
 * setters.
 */
package com.pelvolin.bean;

public class JPListResultBean {
	/** 标题 */
	private String title;
	private JPGoodsBean3 goods;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public JPGoodsBean3 getGoods() {
		return goods;
	}

	public void setGoods(JPGoodsBean3 goods) {
		this.goods = goods;
	}
	
	private boolean isHeader;
	private boolean isPlaceholder;
	
	public boolean isHeader() {
		return isHeader;
	}
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	public boolean isPlaceholder() {
		return isPlaceholder;
	}
	public void setPlaceholder(boolean isPlaceholder) {
		this.isPlaceholder = isPlaceholder;
	}

}
