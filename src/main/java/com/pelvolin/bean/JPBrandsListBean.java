/*
 * Holds one brand entry of the brand sale list, built from a JSON object by the JSONObject
 * constructor or left empty by the no-argument one. Parsing uses the opt* reads of org.json, so a
 * missing string key becomes an empty string and a missing is_new becomes 0 instead of throwing.
 * The nested goods array is turned into JPBrandsListGoodsBean entries, which AdapterBrandBean
 * later reads to fill its two preview slots.
 */
package com.pelvolin.bean;

import com.pelvolin.client.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPBrandsListBean implements Serializable{
	private static final long serialVersionUID = 1L;

	/** 品牌特卖id */
	private String brand_id;
	
	/** banner图 */
	private String banner_url;
	
	/** 剩余时间 */
	private String time_left;
	
	/** 折扣信息 */
	private String discount;
	
	/** 品牌logo */
	private String logo_url;
	
	/** 是否是新 0或1*/
	private int is_new;
	
	/** 多少商品 */
	private String count;
	
	/** 折扣*/
	private String rebate;
	
	/** 店铺名称 */
	private String shop_name;
	
	/** 商品list */
	private ArrayList<JPBrandsListGoodsBean> brandGoodsList;
	
	public JPBrandsListBean() {
		
	}
	
	public JPBrandsListBean(JSONObject json) {
		brand_id = json.optString("brand_id");
		discount = json.optString("discount");
		logo_url = json.optString("logo_url");
		// optInt also converts a numeric string such as "1" to 1, and any value it cannot read as
		// a number gives 0.
		is_new = json.optInt("is_new");
		count = json.optString("count");
		rebate = json.optString("rebate");
		shop_name = json.optString("shop_name");
		banner_url = json.optString("banner_url");
		time_left = json.optString("time_left");
		
		brandGoodsList = new ArrayList<JPBrandsListGoodsBean>();

		// The loop runs only when JsonParser.isEmpty reports the array as non-empty. Elements it
		// reports empty are skipped, so the list can be shorter than the array, and the list order
		// follows the array order.
		JSONArray brandsGoodsInfo = json.optJSONArray("goods");
		if(!JsonParser.isEmpty(brandsGoodsInfo)){
			for(int j = 0 ; j < brandsGoodsInfo.length(); j++){
				JSONObject jsonObject = brandsGoodsInfo.optJSONObject(j);
				if(!JsonParser.isEmpty(jsonObject)){
					brandGoodsList.add(new JPBrandsListGoodsBean(jsonObject));
				}
			}
		}
	}
	
	
	public String getTime_left() {
		return time_left;
	}


	public void setTime_left(String time_left) {
		this.time_left = time_left;
	}


	public String getBanner_url() {
		return banner_url;
	}


	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}


	public String getBrand_id() {
		return brand_id;
	}


	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}


	public String getDiscount() {
		return discount;
	}


	public void setDiscount(String discount) {
		this.discount = discount;
	}


	public String getLogo_url() {
		return logo_url;
	}


	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}


	public int getIs_new() {
		return is_new;
	}


	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}


	public String getCount() {
		return count;
	}


	public void setCount(String count) {
		this.count = count;
	}


	public String getRebate() {
		return rebate;
	}


	public void setRebate(String rebate) {
		this.rebate = rebate;
	}


	public String getShop_name() {
		return shop_name;
	}


	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}


	public ArrayList<JPBrandsListGoodsBean> getBrandGoodsList() {
		return brandGoodsList;
	}


	public void setBrandGoodsList(ArrayList<JPBrandsListGoodsBean> brandGoodsList) {
		this.brandGoodsList = brandGoodsList;
	}

}
