/*
 * Converts one JPGoodsBean3 into display text and Android View visibility flags for a goods row,
 * so a list adapter only has to bind getters. The converting constructor reads the goods once. It
 * formats the prices and the rebate, then picks the tag, tips, price, coupon and status badges
 * from string codes such as is_new, status and goods_jump. Visibility fields hold View.VISIBLE or
 * View.GONE and start from the defaults in their declarations, which the constructor overrides
 * only in the branches that need it. The constructor never sets the collect fields, which change
 * only through their setters.
 */
package com.pelvolin.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.lib.R;
import com.pelvolin.util.JPUtils;

import java.io.Serializable;

/**
 * 明日预告商品bean
 */
public class AdapterGoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 商品 */
	private JPGoodsBean3 goods;

	/** 图片 */
	private String picUrl;

	/** 商品名称 */
	private String titleStr;

	/** 当前价格 */
	private String cpriceStr;

	/** 原价 */
	private String opriceStr;

	/** 没有收藏返回收藏 */
	private String collectStr = "收藏";

	/**
	 * Holds a resolved colour value, not a resource id, because the constructor loads it through
	 * the Context's resources.
	 */
	private int toBuyColor;

	/** 即将开抢 即将下架..........等等各种能点击去的 */
	private String toBuyStr;

	/** 收藏背景 */
	private int collectDrawable;

	/** 收藏字体颜色 */
	private int collectColor;

	/** 收藏按钮是否显示 */
	private int collectVisiable = View.GONE;

	/** 是否为新品标签 */
	private int isNewTag = View.GONE;

	/** 新品标签文字显示 */
	private String BrandGoods = "新品";
	/**
	 * A colour resource id that switches to the brand colour together with the "品牌" label when
	 * goods_jump is "2".
	 */
	private int BrandGoodsColor = R.color.tag_new_bg;
	/** 库存提示内容 */
	private String tipsStr;

	/** 库存提示是否显示 */
	private int tipsVisiable = View.GONE;
	/**
	 * Becomes VISIBLE only when status is "1" and is_jump is "0", as set at the end of the
	 * converting constructor.
	 */
	private int delViewVisiable = View.GONE;

	private String rebate;

	// 商品即将开抢
	private int isTomorrow_tip = View.GONE;

	// 商品已经抢完
	private int isBuyOver = View.GONE;

	// 品牌已经抢完
	private int isBuyOverBrand = View.GONE;

	public AdapterGoodsBean() {
	}

	/** 商品类型图标 */
	private String toBuyIcon;

	/**
	 * Becomes VISIBLE when the goods carries coupon tips, and isPriceShow becomes GONE at the same
	 * time, so the coupon text shows where the price would be.
	 */
	private int isH5 = View.GONE;
	private int isPriceShow = View.VISIBLE;

	/**
	 * @return the isPriceShow
	 */
	public int getIsPriceShow() {
		return isPriceShow;
	}

	/**
	 * @return the isH5
	 */
	public int getIsH5() {
		return isH5;
	}

	/**
	 * @return the h5Str
	 */
	public String getH5Str() {
		return h5Str;
	}

	private String h5Str;
	private int istoBuyStrShow = View.VISIBLE;
	private int istoBuyIconShow = View.VISIBLE;

	public int getIsRebateShow() {
		return isRebateShow;
	}

	public String getRebate() {
		return rebate;
	}

	public int getIsTomorrow_tip() {
		return isTomorrow_tip;
	}

	public int getIstoBuyStrShow() {
		return istoBuyStrShow;
	}

	public int getIstoBuyIconShow() {
		return istoBuyIconShow;
	}

	private int isRebateShow = View.VISIBLE;

	/**
	 * A null goods is replaced by an empty JPGoodsBean3 so the reads below have an object to call.
	 * mContext must be non-null because it is dereferenced to resolve toBuyColor.
	 */
	public AdapterGoodsBean(Context mContext, JPGoodsBean3 goods) {
		this.goods = goods;

		if (this.goods == null) {
			this.goods = new JPGoodsBean3();
		}

		picUrl = this.goods.getPic_url();
		// The title is passed through JPUtils' toDBC before it is stored, so the getter returns
		// the converted text rather than the raw title.
		titleStr = JPUtils.getInstance().toDBC(this.goods.getTitle());

		cpriceStr = "￥" + this.goods.getCprice();
		opriceStr = "￥" + this.goods.getOprice();
		// A rebate of "8" becomes "8折". Whether the rebate shows is decided below from the raw
		// rebate, not from this formatted text.
		rebate = this.goods.getRebate() + "折";
		// A new item shows the tag with its default "新品" label and always hides the stock tips.
		// Otherwise the tips show only when status is "2" and tips_timeleft is non-empty, and
		// goods_jump "2" reuses the same tag as a brand label.
		if ("1".equals(this.goods.getIs_new())) {
			isNewTag = View.VISIBLE;
			tipsVisiable = View.GONE;
		} else {
			isNewTag = View.GONE;
			if (!TextUtils.isEmpty(this.goods.getTips_timeleft())
					&& "2".equals(this.goods.getStatus())) {
				tipsVisiable = View.VISIBLE;
				tipsStr = this.goods.getTips_timeleft();
			} else {
				tipsVisiable = View.GONE;
			}
			if ("2".equals(this.goods.getGoods_jump())) {
				isNewTag = View.VISIBLE;
				BrandGoods = "品牌";
				BrandGoodsColor = R.color.tag_brand_bg;
			}
		}
		toBuyColor = mContext.getResources().getColor(com.pelvolin.mama.R.color.common_app);
		if (TextUtils.isEmpty(this.goods.getRebate())) {
			isRebateShow = View.GONE;
		}
		toBuyStr = this.goods.getGoods_type_name();
		if (TextUtils.isEmpty(toBuyStr)) {
			istoBuyStrShow = View.GONE;
		}
		toBuyIcon = this.goods.getGoods_type_icon();
		if (TextUtils.isEmpty(toBuyIcon)) {
			istoBuyIconShow = View.GONE;
		}

		// For example, coupon_tips "X" sets h5Str to "X", hides the price and shows the coupon
		// view. With no coupon tips, h5Str gets a fixed text while isH5 stays GONE.
		if (!TextUtils.isEmpty(this.goods.getCoupon_tips())) {
			isPriceShow = View.GONE;
			h5Str = this.goods.getCoupon_tips();
			isH5 = View.VISIBLE;
		} else {
			h5Str = "占位符";
		}

		// 判断商品是否已提醒 判断商品是否已抢完 判断商品是否已下架
		if ("1".equals(this.goods.getStatus())) {
			isTomorrow_tip = View.VISIBLE;
		} else if ("3".equals(this.goods.getStatus())
				|| "4".equals(this.goods.getStatus())) {
			isBuyOver = View.VISIBLE;
		}
		// For example, status "1" with is_jump "0" sets both isTomorrow_tip and delViewVisiable to
		// VISIBLE, while status "1" with is_jump "1" shows only the badge.
		if ("1".equals(this.goods.getStatus())
				&& "0".equals(this.goods.getIs_jump())) {
			delViewVisiable = View.VISIBLE;
		} else {
			delViewVisiable = View.GONE;
		}
	}

	public JPGoodsBean3 getGoods() {
		return goods;
	}

	public void setGoods(JPGoodsBean3 goods) {
		this.goods = goods;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public String getCpriceStr() {
		return cpriceStr;
	}

	public void setCpriceStr(String cpriceStr) {
		this.cpriceStr = cpriceStr;
	}

	public String getOpriceStr() {
		return opriceStr;
	}

	public void setOpriceStr(String opriceStr) {
		this.opriceStr = opriceStr;
	}

	public String getToBuyStr() {
		return toBuyStr;
	}

	public void setToBuyStr(String toBuyStr) {
		this.toBuyStr = toBuyStr;
	}

	public int getToBuyColor() {
		return toBuyColor;
	}

	public void setToBuyColor(int toBuyColor) {
		this.toBuyColor = toBuyColor;
	}

	public int getIsNewTag() {
		return isNewTag;
	}

	public void setIsNewTag(int isNewTag) {
		this.isNewTag = isNewTag;
	}

	public int getCollectDrawable() {
		return collectDrawable;
	}

	public void setCollectDrawable(int collectDrawable) {
		this.collectDrawable = collectDrawable;
	}

	public String getCollectStr() {
		return collectStr;
	}

	public void setCollectStr(String collectStr) {
		this.collectStr = collectStr;
	}

	public int getCollectColor() {
		return collectColor;
	}

	public void setCollectColor(int collectColor) {
		this.collectColor = collectColor;
	}

	public int getCollectVisiable() {
		return collectVisiable;
	}

	public void setCollectVisiable(int collectVisiable) {
		this.collectVisiable = collectVisiable;
	}

	public String getTipsStr() {
		return tipsStr;
	}

	public void setTipsStr(String tipsStr) {
		this.tipsStr = tipsStr;
	}

	public int getTipsVisiable() {
		return tipsVisiable;
	}

	public void setTipsVisiable(int tipsVisiable) {
		this.tipsVisiable = tipsVisiable;
	}

	public int getDelViewVisiable() {
		return delViewVisiable;
	}

	public void setDelViewVisiable(int delViewVisiable) {
		this.delViewVisiable = delViewVisiable;
	}

	public String getBrandGoods() {
		return BrandGoods;
	}

	public int getBrandGoodsColor() {
		return BrandGoodsColor;
	}

	public int getIsBuyOver() {
		return isBuyOver;
	}

	public int getIsBuyOverBrand() {
		return isBuyOverBrand;
	}

	public String getToBuyIcon() {
		return toBuyIcon;
	}

}
