/*
 * Carries one goods item as the screens receive it. The JSON constructor copies 27 keys straight
 * into String fields with no parsing or conversion, so prices, flags and times stay text that
 * callers must convert themselves. The no-argument constructor leaves every field null, whereas
 * the JSON path turns absent keys into empty strings. Serializable lets an item travel in an
 * Intent or Bundle. Fields such as rebate, is_new, tips_timeleft and the jump fields have getters
 * only, so they can't be changed after construction.
 */
package com.pelvolin.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品bean
 */
public class JPGoodsBean3 implements Serializable {

	/**
	 * A fixed UID means adding a field keeps older serialized items readable, and the added field
	 * comes back as its default value, null.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品id */
	private String goods_id;
	/** 商品名称 */
	private String title;
	/** 图片 */
	private String pic_url;
	/** 原价 */
	private String oprice;
	/** 当前价格 */
	private String cprice;
	/** 折扣 */
	private String rebate;
	/** 是否新品 */
	private String is_new;
	/** 状态 */
	private String status;
	/** 库存提示 */
	private String tips_timeleft;
	/** 跳转类型 */
	private String goods_jump;
	/** 跳转链接 */
	private String goods_jump_url;
	/** 商品类型名称 */
	private String goods_type_name;
	/** 商品类型图标 */
	private String goods_type_icon;
	/** 优惠提示 */
	private String coupon_tips;
	/** 是否跳转 */
	private String is_jump;
	/** 是否会员价 */
	private String is_vip;
	/** 品牌id */
	private String brand_id;
	/** 淘宝id */
	private String tao_id;
	/** 淘宝链接 */
	private String tao_url;
	/** 淘宝类型 */
	private String tao_type;
	/** 开始时间 */
	private String start_time;
	/** 结束时间 */
	private String end_time;
	/** 是否返利 */
	private String is_rebate;
	/** 商品标签 */
	private String goods_tag;
	/** 商品类型 */
	private String goods_type;
	/** 分享链接 */
	private String share_url;
	/** 包邮 */
	private String free_post;

	/**
	 * Leaves every field null for the caller to fill through setters, so getters on an object
	 * built this way can return null, unlike the JSON form.
	 */
	public JPGoodsBean3() {
	}

	/**
	 * Every field is read as a string; missing keys become "".
	 */
	public JPGoodsBean3(JSONObject json) {
		// optString also turns non-string values into text: a number 59 in the JSON comes back as
		// "59".
		goods_id = json.optString("goods_id");
		title = json.optString("title");
		pic_url = json.optString("pic_url");
		oprice = json.optString("oprice");
		// Prices are copied as text, so comparing oprice with cprice needs a numeric parse by the
		// caller; string comparison puts "9" after "10".
		cprice = json.optString("cprice");
		rebate = json.optString("rebate");
		// Flags such as is_new, is_jump, is_vip and is_rebate keep whatever text the server sends;
		// nothing here maps them to booleans.
		is_new = json.optString("is_new");
		status = json.optString("status");
		tips_timeleft = json.optString("tips_timeleft");
		// The jump type and its URL are read independently; nothing here ties one to the other or
		// checks that the URL is present.
		goods_jump = json.optString("goods_jump");
		goods_jump_url = json.optString("goods_jump_url");
		goods_type_name = json.optString("goods_type_name");
		goods_type_icon = json.optString("goods_type_icon");
		coupon_tips = json.optString("coupon_tips");
		is_jump = json.optString("is_jump");
		is_vip = json.optString("is_vip");
		brand_id = json.optString("brand_id");
		// The tao fields are three independent strings; an empty tao_id doesn't clear tao_url or
		// tao_type.
		tao_id = json.optString("tao_id");
		tao_url = json.optString("tao_url");
		tao_type = json.optString("tao_type");
		// Start and end times stay text in whatever form the server sends, so a malformed value
		// only shows up where a caller parses it.
		start_time = json.optString("start_time");
		end_time = json.optString("end_time");
		is_rebate = json.optString("is_rebate");
		goods_tag = json.optString("goods_tag");
		goods_type = json.optString("goods_type");
		share_url = json.optString("share_url");
		free_post = json.optString("free_post");
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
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

	public String getRebate() {
		return rebate;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTips_timeleft() {
		return tips_timeleft;
	}

	public String getGoods_jump() {
		return goods_jump;
	}

	public String getGoods_jump_url() {
		return goods_jump_url;
	}

	public String getGoods_type_name() {
		return goods_type_name;
	}

	public String getGoods_type_icon() {
		return goods_type_icon;
	}

	public String getCoupon_tips() {
		return coupon_tips;
	}

	public String getIs_jump() {
		return is_jump;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getTao_id() {
		return tao_id;
	}

	public void setTao_id(String tao_id) {
		this.tao_id = tao_id;
	}

	public String getTao_url() {
		return tao_url;
	}

	public void setTao_url(String tao_url) {
		this.tao_url = tao_url;
	}

	public String getTao_type() {
		return tao_type;
	}

	public void setTao_type(String tao_type) {
		this.tao_type = tao_type;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getIs_rebate() {
		return is_rebate;
	}

	public void setIs_rebate(String is_rebate) {
		this.is_rebate = is_rebate;
	}

	public String getGoods_tag() {
		return goods_tag;
	}

	public void setGoods_tag(String goods_tag) {
		this.goods_tag = goods_tag;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getFree_post() {
		return free_post;
	}

	public void setFree_post(String free_post) {
		this.free_post = free_post;
	}

}
