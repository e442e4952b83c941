/*
 * An immutable pair of a filter label and its integer value, set once in the constructor and
 * afterwards only read through the getters.
 */
package com.pelvolin.bean;

import java.io.Serializable;

/**
 * 列表过滤项
 */
public class JPCategoryFilterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 过滤项名称 */
	private String title;

	/** 过滤值, 作为fitperson请求 */
	private int value;

	public JPCategoryFilterItem(String title, int value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public int getValue() {
		return value;
	}
}
