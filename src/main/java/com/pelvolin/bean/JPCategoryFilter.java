/*
 * Holds one list filter: a title and its options, each stored as a JPCategoryFilterItem made from
 * a title and an int value, either parsed from a JSON object or left empty.
 */
package com.pelvolin.bean;

import com.pelvolin.client.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表过滤类
 */
public class JPCategoryFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 过滤名称 */
	private String title;

	/** 过滤内容 */
	private ArrayList<JPCategoryFilterItem> filterItem;

	public JPCategoryFilter() {
	}

	public JPCategoryFilter(JSONObject json) {
		title = json.optString("title");
		filterItem = new ArrayList<JPCategoryFilterItem>();
		JSONArray array = json.optJSONArray("filterItem");
		if(!JsonParser.isEmpty(array)){
			for(int i = 0; i < array.length() ; i++){
				JSONObject object = array.optJSONObject(i);				
				// Each option's value is read with optInt, so a missing or non-numeric value
				// becomes 0, and the options keep the array order.
				filterItem.add(new JPCategoryFilterItem(object.optString("title"), object.optInt("value")));
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<JPCategoryFilterItem> getFilterItem() {
		return filterItem;
	}

	public void setFilterItem(ArrayList<JPCategoryFilterItem> filterItem) {
		this.filterItem = filterItem;
	}

}
