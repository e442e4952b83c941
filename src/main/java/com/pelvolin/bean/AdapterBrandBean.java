/*
 * Turns one JPBrandsListBean from the brand list into ready-to-show strings and flags for a list
 * row, so an adapter can read plain getters without formatting anything. The second constructor
 * does all the work once. It copies the header fields and builds the rebate and count texts. It
 * then fills a left and a right goods slot from the first two entries of the brand's goods list.
 * The no-argument constructor and the setters leave every field exactly as given.
 */
package com.pelvolin.bean;

import android.content.Context;

import com.pelvolin.util.JPUtils;

import java.io.Serializable;

/**
 * 品牌列表页数据bean
 */
public class AdapterBrandBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The source bean. The converting constructor replaces a null argument with an empty
	 * JPBrandsListBean, so the reads that follow have an object to call.
	 */
	private JPBrandsListBean info;

	/** banner图 */
	private String banner_url;

	/** 剩余时间 */
	private String time_left;

	/** 品牌logo */
	private String logo_url;

	/** 折扣信息 */
	private String discountStr;

	/** 最低折扣 */
	private String rebateStr;

	/** 多少商品 */
	private String countStr;

	/** 品牌名称 */
	private String shopnameStr;

	/** 是否显示新品标签 */
	private int isNewTagVisiable;

	// 左侧Goods数据
	/** 左侧图片 */
	private String left_pic_url;

	/** 左侧现价信息 */
	private String left_cprice;

	/** 左侧原价信息 */
	private String left_oprice;

	// 右侧Goods数据
	/** 右侧图片 */
	private String right_pic_url;

	/** 右侧现价 */
	private String right_cprice;

	/** 右侧原价 */
	private String right_oprice;

	public JPBrandsListBean getInfo() {
		return info;
	}

	public void setInfo(JPBrandsListBean info) {
		this.info = info;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getDiscountStr() {
		return discountStr;
	}

	public void setDiscountStr(String discountStr) {
		this.discountStr = discountStr;
	}

	public String getRebateStr() {
		return rebateStr;
	}

	public void setRebateStr(String rebateStr) {
		this.rebateStr = rebateStr;
	}

	public String getCountStr() {
		return countStr;
	}

	public void setCountStr(String countStr) {
		this.countStr = countStr;
	}

	public String getShopnameStr() {
		return shopnameStr;
	}

	public void setShopnameStr(String shopnameStr) {
		this.shopnameStr = shopnameStr;
	}

	public String getLeft_pic_url() {
		return left_pic_url;
	}

	public void setLeft_pic_url(String left_pic_url) {
		this.left_pic_url = left_pic_url;
	}

	public String getLeft_cprice() {
		return left_cprice;
	}

	public void setLeft_cprice(String left_cprice) {
		this.left_cprice = left_cprice;
	}

	public String getLeft_oprice() {
		return left_oprice;
	}

	public void setLeft_oprice(String left_oprice) {
		this.left_oprice = left_oprice;
	}

	public String getRight_pic_url() {
		return right_pic_url;
	}

	public void setRight_pic_url(String right_pic_url) {
		this.right_pic_url = right_pic_url;
	}

	public String getRight_cprice() {
		return right_cprice;
	}

	public void setRight_cprice(String right_cprice) {
		this.right_cprice = right_cprice;
	}

	public String getRight_oprice() {
		return right_oprice;
	}

	public void setRight_oprice(String right_oprice) {
		this.right_oprice = right_oprice;
	}

	public int getIsNewTagVisiable() {
		return isNewTagVisiable;
	}

	public void setIsNewTagVisiable(int isNewTagVisiable) {
		this.isNewTagVisiable = isNewTagVisiable;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getTime_left() {
		return time_left;
	}

	public void setTime_left(String time_left) {
		this.time_left = time_left;
	}

	public AdapterBrandBean() {
	}

	public AdapterBrandBean(Context mContext,
			JPBrandsListBean info) {
		this.info = info;

		if (this.info == null)
			this.info = new JPBrandsListBean();

		banner_url = this.info.getBanner_url();
		time_left = this.info.getTime_left();
		logo_url = this.info.getLogo_url();
		discountStr = this.info.getDiscount();
		// The raw strings gain fixed Chinese text: a rebate of "8.5" becomes "8.5折起", and a count
		// of "20" becomes "共20款".
		rebateStr = this.info.getRebate() + "折起";
		countStr = "共" + this.info.getCount() + "款";
		shopnameStr = this.info.getShop_name();
		// Copied as the raw int that the JSON constructor reads with optInt, so a missing is_new
		// key arrives here as 0.
		isNewTagVisiable = this.info.getIs_new();

		// The left slot takes index 0 and the right slot index 1, and any further goods are
		// ignored. A slot whose entry is null keeps all three of its fields null.
		if (!JPUtils.getInstance().isEmpty(this.info.getBrandGoodsList())) {

			JPBrandsListGoodsBean leftGoodsinfo = info.getBrandGoodsList()
					.get(0);

			if (leftGoodsinfo != null) {
				left_pic_url = leftGoodsinfo.getPicurl();
				left_cprice = leftGoodsinfo.getCprice();
				// Only the original price gets the "￥" prefix: an oprice of "99" is stored as
				// "￥99", while a cprice of "59" stays "59".
				left_oprice = "￥" + leftGoodsinfo.getOprice();
			}

			// The size check keeps get(1) from throwing IndexOutOfBoundsException when the list
			// holds a single goods entry, in which case the right slot stays null.
			if (info.getBrandGoodsList().size() > 1) {
				JPBrandsListGoodsBean rightGoodsinfo = info.getBrandGoodsList()
						.get(1);

				if (rightGoodsinfo != null) {
					right_pic_url = rightGoodsinfo.getPicurl();
					right_cprice = rightGoodsinfo.getCprice();
					right_oprice = "￥" + rightGoodsinfo.getOprice();

				}
			}
		}
	}

}
