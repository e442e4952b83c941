/*
 * Describes one custom tag with type, value, title and item strings and an optional list of child
 * tags. The JSON constructor parses a single level of children from the "sub" array. Each child is
 * built with the five-argument constructor and a null child list, so grandchildren are not read.
 * The four-argument constructor leaves item null.
 */
package com.pelvolin.bean;

import com.pelvolin.client.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义标签类
 */
public class JPCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标签类型 */
	private String type;

	/** 标签value */
	private String value;

	/** 标签title */
	private String title;

	/** 标签item */
	private String item;

	/** 次级标签 */
	private ArrayList<JPCategoryBean> subCategory;

	public JPCategoryBean() {
	}

	public JPCategoryBean(String type, String value, String title,String item,
			ArrayList<JPCategoryBean> subCategory) {
		this.type = type;
		this.value = value;
		this.title = title;
		this.item = item;
		this.subCategory = subCategory;
	}

	public JPCategoryBean(String type, String value, String title,
			ArrayList<JPCategoryBean> subCategory) {
		this.type = type;
		this.value = value;
		this.title = title;
		this.subCategory = subCategory;
	}

	/**
	 * Missing keys give empty strings. This constructor always creates a new subCategory list,
	 * which stays empty unless JsonParser.isEmpty reports the "sub" array as non-empty.
	 */
	public JPCategoryBean(JSONObject json) {

		this.type = json.optString("type");
		this.value = json.optString("value");
		this.title = json.optString("title");
		this.item = json.optString("item");
		// 继续循环置入sub节点内容
		subCategory = new ArrayList<JPCategoryBean>();
		JSONArray sub = json.optJSONArray("sub");
		if (!JsonParser.isEmpty(sub)) {
			for (int i = 0; i < sub.length(); i++) {
				JSONObject subJson = sub.optJSONObject(i);
				// Children carry a null subCategory, unlike the parent's list, so callers walking
				// the tree must check for null one level down.
				JPCategoryBean bean = new JPCategoryBean(
						subJson.optString("type"), subJson.optString("value"),
						subJson.optString("title"), subJson.optString("item"),
						null);
				subCategory.add(bean);
			}
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<JPCategoryBean> getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(ArrayList<JPCategoryBean> subCategory) {
		this.subCategory = subCategory;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

}
