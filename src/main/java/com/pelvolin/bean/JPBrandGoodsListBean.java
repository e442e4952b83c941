/*
 * A plain Serializable holder for a brand's goods page: brand header texts such as the banner,
 * logo, names, description, discount and sale times, plus a list of JPListResultBean rows. It
 * contains no parsing code, so every field is filled through its setter and stays null until then.
 * Callers reading lists must handle null, because nothing here creates the list.
 */
package com.pelvolin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * GoodsListBean
 */
public class JPBrandGoodsListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String brand_id;
    /**品牌banner*/
    private String banner_url;
    /**
     * Two name fields exist, shop_name and brand_shop_name, and nothing here links them, so each
     * getter returns only its own field.
     */
    private String shop_name;
    
    /**
     * The rows of the page, in display order. Each JPListResultBean can be flagged as a header or
     * as a placeholder, and carries a title and a goods bean.
     */
    private List<JPListResultBean> lists;


	/** 品牌logo */
	private String logo_url;
	
	/** 品牌名称 */
	private String brand_shop_name;
	
	/** 品牌介绍 */
	private String brand_des;
	
	/** 品牌折扣 */
	private String brand_discount;
	
	/** 品牌剩余时间 */
	private String brand_left_time;
	
	/** 品牌特卖时间详情 */
	private String brand_time_detail;



	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public List<JPListResultBean> getLists() {
		return lists;
	}

	public void setLists(List<JPListResultBean> lists) {
		this.lists = lists;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getBrand_shop_name() {
		return brand_shop_name;
	}

	public void setBrand_shop_name(String brand_shop_name) {
		this.brand_shop_name = brand_shop_name;
	}

	public String getBrand_des() {
		return brand_des;
	}

	public void setBrand_des(String brand_des) {
		this.brand_des = brand_des;
	}

	public String getBrand_discount() {
		return brand_discount;
	}

	public void setBrand_discount(String brand_discount) {
		this.brand_discount = brand_discount;
	}

	public String getBrand_left_time() {
		return brand_left_time;
	}

	public void setBrand_left_time(String brand_left_time) {
		this.brand_left_time = brand_left_time;
	}

	public String getBrand_time_detail() {
		return brand_time_detail;
	}

	public void setBrand_time_detail(String brand_time_detail) {
		this.brand_time_detail = brand_time_detail;
	}

	/**
	 * A static accessor for the serialization version constant, so it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
