/*
 * Holds one goods picture URL read from JSON; a missing url key gives an empty string.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品图片
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String url;

	public ImageBean(JSONObject json) {
		url = json.optString("url");
	}
}
