/*
 * Builds one goods comment from a JSON object. optString turns a missing key into an empty string,
 * so no field ends up null, but the json argument itself must not be null.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品评论
 */
public class CommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 评论人 */
	private String name;

	/** 评论内容 */
	private String content;

	/** 评论日期 */
	private String date;

	public CommentBean(JSONObject json) {
		name = json.optString("name");
		content = json.optString("content");
		date = json.optString("date");
	}
}
