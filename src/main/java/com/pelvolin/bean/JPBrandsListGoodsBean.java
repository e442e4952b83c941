/*
 * Holds the picture URL and the original and current prices of one goods preview inside a brand
 * entry, set either directly or from a JSON object.
 */
package com.pelvolin.bean;

import org.json.JSONObject;

public class JPBrandsListGoodsBean{
	/** 图片 */
	private String picurl;
	/** 原价 */
	private String oprice;
	/** 当前价格 */
	private String cprice;

	
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getOprice() {
		return oprice;
	}
	public void setOprice(String oprice) {
		this.oprice = oprice;
	}
	public String getCprice() {
		return cprice;
	}
	public void setCprice(String cprice) {
		this.cprice = cprice;
	}
	
	public JPBrandsListGoodsBean(String picurl, String oprice, String cprice){
		this.picurl = picurl;
		this.oprice = oprice;
		this.cprice = cprice;
	}
	
	/**
	 * Reads the JSON key "pic_url" into picurl, and optString turns any missing key into an empty
	 * string.
	 */
	public JPBrandsListGoodsBean(JSONObject jsonObject){
		picurl = jsonObject.optString("pic_url");
		oprice = jsonObject.optString("oprice");
		cprice = jsonObject.optString("cprice");
	}
}
