/*
 * Holds one personal-center column entry, either built directly from values or parsed from a JSON
 * object. A parsed entry may carry a list of child entries taken from its "sub" array. Several
 * constructors cover the different field combinations, and any field a constructor does not take
 * stays null.
 */
package com.pelvolin.sell.bean;

import com.pelvolin.client.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPCenterColumnBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private  String explain;
	private  String link;
	private  String logo;
	private  List<JPCenterColumnBean> sub;
	private  String title;
	
	private  String type;
	private String item;

	/**
	 * Leaves item null.
	 */
	public JPCenterColumnBean(String explain, String link,String logo,List<JPCenterColumnBean> sub, String title, String type) {
		this.explain = explain;
		this.link = link;
		this.logo = logo;
		this.sub = sub;
		this.title = title;
		this.type = type;
	}
	
	/**
	 * Leaves sub null, so callers of getSub on such a child must allow for null.
	 */
	public JPCenterColumnBean(String explain, String link,String logo, String title, String type, String item) {
		this.explain = explain;
		this.link = link;
		this.logo = logo;
		this.title = title;
		this.type = type;
		this.item = item;
	}
	
	/**
	 * Leaves both sub and item null.
	 */
	public JPCenterColumnBean(String explain, String link,String logo, String title, String type) {
		this.explain = explain;
		this.link = link;
		this.logo = logo;
		this.title = title;
		this.type = type;
	}
	
	public JPCenterColumnBean(String explain, String link,String logo, List<JPCenterColumnBean> sub, String title, String type, String item) {
		this.explain = explain;
		this.link = link;
		this.logo = logo;
		this.sub = sub;
		this.title = title;
		this.type = type;
		this.item = item;
	}
	
	/**
	 * Missing keys become empty strings through optString. Nesting goes only one level deep: each
	 * child is built with the six-argument constructor, so a child's own sub is null even if its
	 * JSON has one.
	 */
	public JPCenterColumnBean(JSONObject jsonObject){
		this.explain = jsonObject.optString("explain");
		this.link = jsonObject.optString("link");
		this.logo = jsonObject.optString("logo");
		this.title = jsonObject.optString("title");
		this.type = jsonObject.optString("type");
		this.item = jsonObject.optString("item");
		// The field is assigned before the local array of the same name is declared; after that
		// declaration, the list must be reached as this.sub.
		sub = new ArrayList<JPCenterColumnBean>();
		JSONArray sub = jsonObject.optJSONArray("sub");
		// Children are added only when JsonParser.isEmpty reports the array as not empty.
		// Otherwise sub stays an empty list, not null.
		if(!JsonParser.isEmpty(sub)){
			for(int i=0;i<sub.length();i++){
				JSONObject subJson = sub.optJSONObject(i);
				JPCenterColumnBean bean = new JPCenterColumnBean(subJson.optString("explain"),
										subJson.optString("link"), 
										subJson.optString("logo"),
										subJson.optString("title"),
										subJson.optString("type"),
										subJson.optString("item"));
				this.sub.add(bean);
			}
		}
	}
	
	
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public List<JPCenterColumnBean> getSub() {
		return sub;
	}
	public void setSub(List<JPCenterColumnBean> sub) {
		this.sub = sub;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}


}
