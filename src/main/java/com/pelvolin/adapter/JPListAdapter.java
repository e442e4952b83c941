/*
 * Shows goods in a two-column list, where each list row holds the goods at list indexes 2p and
 * 2p+1. getView inflates a row once and caches its views in a ListItemView holder stored as the
 * row's tag. setItemVIew then rebinds both halves on every call: it sets texts, visibilities and
 * images through setGoodsAttribute, and attaches a click listener through setGoodsClickEvent. A
 * tap is routed by the goods' goods_jump value to a brand list, a web page or the goods detail
 * flow.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;
import com.pelvolin.ui.JPBrandListActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表adapter
 */
public class JPListAdapter extends JPBaseAdapter {

    /**
     * Every view-related field is set only when context is non-null, including the inflater that
     * getView uses to inflate new rows.
     */
    public JPListAdapter(Activity context, List<JPListResultBean> list, DisplayImageOptions options) {
        this.mContext = context;
        this.list = list;
        if (context != null) {
            this.layoutInflater = LayoutInflater.from(context);
            this.options=options;
            mImageLoader=ImageLoader.getInstance();
            // Each column gets half of the screen width left after a 24-dip gap is taken off. For
            // example, if getWidth returns 1080 and dip2px returns 72, both imgwidth and width are
            // 504.
            imgwidth= (JPUtils.getInstance().getWidth(context)-JPUtils.getInstance().dip2px(context,24))/2;
            width =(JPUtils.getInstance().getWidth(context)-JPUtils.getInstance().dip2px(context,24))/2;
        }
    }

    /**
     * 每行显示两个商品
     */
    @Override
    public int getCount() {
        // Rounds up so that an odd last item still gets its own row. For example, 5 goods give 3
        // rows, and the last row shows only the left column.
        return list.size()%2==0?list.size()/2:list.size()/2+1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than a bean, so callers cannot get goods data from getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Runs once per inflated row. It finds the left and right copies of the same goods layout and
     * resizes them, so a recycled row already has these sizes.
     */
    protected ListItemView initView(View vItem, int position) {
        ListItemView item = new ListItemView();
        item.leftBorder=(LinearLayout)vItem.findViewById(R.id.jp_doublelist_leftLy);
        item.rightBorder=(LinearLayout)vItem.findViewById(R.id.jp_doublelist_rightLy);
        item.leftItem=vItem.findViewById(R.id.jp_doublelist_left);
        item.rightItem=vItem.findViewById(R.id.jp_doublelist_right);
        // Both column containers are set to the precomputed column width instead of the widths in
        // the layout file.
        LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)item.leftBorder.getLayoutParams();
        param.width=width;
        item.leftBorder.setLayoutParams(param);
        item.layoutLeft=(RelativeLayout)item.leftItem.findViewById(R.id.jp_layout);
        item.imgLeftLy=(RelativeLayout)item.leftItem.findViewById(R.id.jp_zhe_goods_imgLy);
        item.imgLeft=(ImageView)item.leftItem.findViewById(R.id.jp_zhe_goods_img);
        item.titleLeft=(TextView)item.leftItem.findViewById(R.id.jp_zhe_goods_title);
        item.cpriceLeft=(TextView)item.leftItem.findViewById(R.id.jp_zhe_goods_curprice);
        item.opriceLeft=(TextView)item.leftItem.findViewById(R.id.jp_zhe_goods_oprice);
        item.toBuyLeft=(TextView)item.leftItem.findViewById(R.id.jp_zhe_goods_toBuy);
        item.toBuyIconLeft=(ImageView)item.leftItem.findViewById(R.id.jp_zhe_goods_toBuyIcon);
        item.isNewLeft=(TextView)item.leftItem.findViewById(R.id.jp_zhe_goods_isNew);
        item.priceLyLeft=(LinearLayout)item.leftItem.findViewById(R.id.jp_zhe_goods_priceLy);
        item.left_buy_over = (TextView) item.leftItem.findViewById(R.id.jp_zhe_buy_over);
        item.left_buy_over_brand = (TextView) item.leftItem.findViewById(R.id.jp_zhe_buy_over_brand);
        item.left_h5_str = (TextView) item.leftItem.findViewById(R.id.jp_zhe_goods_h5_str);
        // setFlags replaces all of the paint's flags with strike-through only, so anti-aliasing
        // has to be turned on again afterwards. Swapping these two lines would drop it.
        item.opriceLeft.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        item.opriceLeft.getPaint().setAntiAlias(true);
        item.left_collect_Img=(TextView)item.leftItem.findViewById(R.id.jp_goods_collect);
        // The image box is made a square of imgwidth on each side, so pictures of any shape take
        // the same space in every cell.
        android.widget.RelativeLayout.LayoutParams imgParam=(android.widget.RelativeLayout.LayoutParams)item.imgLeftLy.getLayoutParams();
        imgParam.width=imgwidth;
        imgParam.height=imgwidth;
        item.imgLeftLy.setLayoutParams(imgParam);

        param=(LinearLayout.LayoutParams)item.rightBorder.getLayoutParams();
        param.width=width;
        item.rightBorder.setLayoutParams(param);
        item.layoutRight=(RelativeLayout)item.rightItem.findViewById(R.id.jp_layout);
        item.imgRightLy=(RelativeLayout)item.rightItem.findViewById(R.id.jp_zhe_goods_imgLy);
        item.imgRight=(ImageView)item.rightItem.findViewById(R.id.jp_zhe_goods_img);
        item.titleRight=(TextView)item.rightItem.findViewById(R.id.jp_zhe_goods_title);
        item.cpriceRight=(TextView)item.rightItem.findViewById(R.id.jp_zhe_goods_curprice);
        item.opriceRight=(TextView)item.rightItem.findViewById(R.id.jp_zhe_goods_oprice);
        item.toBuyRight=(TextView)item.rightItem.findViewById(R.id.jp_zhe_goods_toBuy);
        item.toBuyIconRight=(ImageView)item.rightItem.findViewById(R.id.jp_zhe_goods_toBuyIcon);
        item.isNewRight=(TextView)item.rightItem.findViewById(R.id.jp_zhe_goods_isNew);
        item.priceLyRight=(LinearLayout)item.rightItem.findViewById(R.id.jp_zhe_goods_priceLy);
        item.right_buy_over = (TextView) item.rightItem.findViewById(R.id.jp_zhe_buy_over);
        item.right_buy_over_brand = (TextView) item.rightItem.findViewById(R.id.jp_zhe_buy_over_brand);
        item.right_h5_str = (TextView) item.rightItem.findViewById(R.id.jp_zhe_goods_h5_str);
        item.opriceRight.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        item.opriceRight.getPaint().setAntiAlias(true);
        item.right_collect_Img=(TextView)item.rightItem.findViewById(R.id.jp_goods_collect);
        // The right image box takes the same params object that was already sized to the square
        // above, so both columns' pictures match.
        item.imgRightLy.setLayoutParams(imgParam);

        // The holder is stored as the tag so that getView can get it back from a recycled
        // convertView without calling findViewById again.
        vItem.setTag(item);
        return item;
    }

    /**
     * 设置是左边还是右边的商品属性
     */
    protected void setGoodsAttribute(boolean isLeft, ListItemView listItemView, View vItem, JPGoodsBean3 goods) {
        // Nothing is touched when goods is null.
        if (goods != null) {
            AdapterGoodsBean adapterGoodsBean = new AdapterGoodsBean(mContext, goods);
            if (isLeft) {
                // Visibility is set explicitly on every bind, because a recycled row may still
                // carry the state of the goods it showed before.
                listItemView.priceLyLeft.setVisibility(adapterGoodsBean.getIsPriceShow());
                listItemView.toBuyLeft.setVisibility(adapterGoodsBean.getIsRebateShow());
                listItemView.toBuyIconLeft.setVisibility(adapterGoodsBean.getIstoBuyIconShow());
                listItemView.isNewLeft.setVisibility(adapterGoodsBean.getIsNewTag());
                listItemView.left_buy_over.setVisibility(adapterGoodsBean.getIsBuyOver());
                listItemView.left_buy_over_brand.setVisibility(adapterGoodsBean.getIsBuyOverBrand());
                listItemView.left_h5_str.setVisibility(adapterGoodsBean.getIsH5());

                listItemView.titleLeft.setText(adapterGoodsBean.getTitleStr());
                listItemView.cpriceLeft.setText(adapterGoodsBean.getCpriceStr());
                listItemView.opriceLeft.setText(adapterGoodsBean.getOpriceStr());
                listItemView.toBuyLeft.setText(adapterGoodsBean.getRebate());
                // The H5 string is parsed as HTML, so any markup in it is rendered as styled text.
                listItemView.left_h5_str.setText(Html.fromHtml(adapterGoodsBean.getH5Str()));

                listItemView.toBuyLeft.setTextColor(adapterGoodsBean.getToBuyColor());
                listItemView.isNewLeft.setText(adapterGoodsBean.getBrandGoods());
                listItemView.isNewLeft.setBackgroundResource(adapterGoodsBean.getBrandGoodsColor());
                // The small to-buy icon is requested only when its URL is non-empty.
                if (!TextUtils.isEmpty(adapterGoodsBean.getToBuyIcon())) {
                    mImageLoader.displayImage(adapterGoodsBean.getToBuyIcon(), listItemView.toBuyIconLeft, ImageLoaderUtil.getInstance().getListItemOptions(), ImageLoaderUtil.getInstance().defaultImageLoadingListener());
                }
                // The main picture is loaded only while allowedLoadImg is true. Otherwise the
                // ImageView is left with whatever it already shows.
                if (allowedLoadImg) {
                    mImageLoader.displayImage(adapterGoodsBean.getPicUrl(), listItemView.imgLeft, options, ImageLoaderUtil.getInstance().defaultImageLoadingListener());
                }

                listItemView.left_collect_Img.setVisibility(adapterGoodsBean.getCollectVisiable());
                listItemView.left_collect_Img.setText(adapterGoodsBean.getCollectStr());
                listItemView.left_collect_Img.setTextColor(adapterGoodsBean.getCollectColor());
                listItemView.left_collect_Img.setCompoundDrawablesWithIntrinsicBounds(adapterGoodsBean.getCollectDrawable(), 0, 0, 0);
            } else {
                listItemView.priceLyRight.setVisibility(adapterGoodsBean.getIsPriceShow());
                listItemView.toBuyRight.setVisibility(adapterGoodsBean.getIsRebateShow());
                listItemView.toBuyIconRight.setVisibility(adapterGoodsBean.getIstoBuyIconShow());
                listItemView.isNewRight.setVisibility(adapterGoodsBean.getIsNewTag());
                listItemView.right_buy_over.setVisibility(adapterGoodsBean.getIsBuyOver());
                listItemView.right_buy_over_brand.setVisibility(adapterGoodsBean.getIsBuyOverBrand());
                listItemView.right_h5_str.setVisibility(adapterGoodsBean.getIsH5());

                listItemView.titleRight.setText(adapterGoodsBean.getTitleStr());
                listItemView.cpriceRight.setText(adapterGoodsBean.getCpriceStr());
                listItemView.opriceRight.setText(adapterGoodsBean.getOpriceStr());
                listItemView.toBuyRight.setText(adapterGoodsBean.getRebate());
                listItemView.right_h5_str.setText(Html.fromHtml(adapterGoodsBean.getH5Str()));

                listItemView.toBuyRight.setTextColor(adapterGoodsBean.getToBuyColor());
                listItemView.isNewRight.setText(adapterGoodsBean.getBrandGoods());
                listItemView.isNewRight.setBackgroundResource(adapterGoodsBean.getBrandGoodsColor());

                if (!TextUtils.isEmpty(adapterGoodsBean.getToBuyIcon())) {
                    mImageLoader.displayImage(adapterGoodsBean.getToBuyIcon(), listItemView.toBuyIconRight, ImageLoaderUtil.getInstance().getListItemOptions(), ImageLoaderUtil.getInstance().defaultImageLoadingListener());
                }
                if (allowedLoadImg) {
                    mImageLoader.displayImage(adapterGoodsBean.getPicUrl(), listItemView.imgRight, options, ImageLoaderUtil.getInstance().defaultImageLoadingListener());
                }

                listItemView.right_collect_Img.setVisibility(adapterGoodsBean.getCollectVisiable());
                listItemView.right_collect_Img.setText(adapterGoodsBean.getCollectStr());
                listItemView.right_collect_Img.setTextColor(adapterGoodsBean.getCollectColor());
                listItemView.right_collect_Img.setCompoundDrawablesWithIntrinsicBounds(adapterGoodsBean.getCollectDrawable(), 0, 0, 0);
            }
        }

    }

    /**
     * 清除其他视图的点击事件,子类可覆盖
     */
    protected void setGoodsOtherClickEvent(View jpGoodsCollectImg, JPGoodsBean3 goods) {
        // Passing null drops any listener that a recycled view may still carry.
        jpGoodsCollectImg.setOnClickListener(null);
    }


    /**
     * 设置是左边还是右边的商品跳转事件
     */
    protected void setGoodsClickEvent(final boolean isLeft, ListItemView listItemView, final JPGoodsBean3 goods) {
        // A new listener is attached on every bind and replaces the old one, so a recycled cell
        // never opens the goods it showed before. isLeft and goods are final so the anonymous
        // listener can capture them.
        if (goods != null) {
            if (isLeft) {
                // The holder is handed to SingleClickEvent, and its viewObject is passed on to
                // clickEvent.
                listItemView.layoutLeft.setOnClickListener(new SingleClickEvent(listItemView) {
                    @Override
                    public void singleClick(View v) {
                        clickEvent(isLeft, goods, viewObject);
                    }
                });
            } else {
                listItemView.layoutRight.setOnClickListener(new SingleClickEvent(listItemView) {
                    @Override
                    public void singleClick(View v) {
                        clickEvent(isLeft, goods, viewObject);
                    }
                });
            }
        }
    }

    /**
     * goods_jump: "3" 不跳转, "2" 品牌列表, "4" 网页, 其他进入商品详情
     */
    private void clickEvent(final boolean isLeft, JPGoodsBean3 goods, Object viewObject ) {
        // The constant is compared with equals, so a null goods_jump is not "3", "2" or "4". It
        // therefore falls through to the goods detail branch.
        if (!"3".equals(goods.getGoods_jump())) {
            if ("2".equals(goods.getGoods_jump())) {
                JPBrandListActivity.startBrandListAct(mContext, goods.getBrand_id());
            } else if ("4".equals(goods.getGoods_jump())) {
                JPWebViewActivity.startWebViewAct(mContext, goods.getGoods_jump_url(), 0, false, 3);
            } else {
                AliBaiChuanUtils.getInstance().startTbInfoActOrBaiChuan(goods, mContext);
            }
        }
        // Runs for every tap, including goods with jump value "3" that open nothing.
        uMengEvent();
    }

    /**
     * Row position p binds list items 2p (left) and 2p+1 (right). For example, row 2 shows items 4
     * and 5.
     */
    protected void setItemVIew(ListItemView listItemView, View vItem, int position) {
        JPListResultBean bean=list.get(position*2);
        if (bean != null) {
            setGoodsAttribute(true, listItemView, vItem, bean.getGoods());
            setGoodsClickEvent(true, listItemView, bean.getGoods());
        }
        // The right half exists only when 2p+1 is still inside the list. It is set back to VISIBLE
        // here because a recycled row may have been hidden before.
        if(position*2+1<list.size()){
            listItemView.rightBorder.setVisibility(View.VISIBLE);
            JPListResultBean rightBean=list.get(position*2+1);
            if(rightBean!=null){
                setGoodsAttribute(false,listItemView, vItem, rightBean.getGoods());
                setGoodsClickEvent(false, listItemView, rightBean.getGoods());
            }
        }else{
            // GONE is used rather than INVISIBLE, so the hidden right column takes no space in a
            // short last row.
            listItemView.rightBorder.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView item = null;
        // A row is inflated only when there is nothing to recycle. initView is the only place
        // where the holder tag is set.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.jp_doublelist_item,null);
            item = initView(convertView, position);
        } else {
            // A recycled view is expected to carry the ListItemView tag that initView attached.
            item = (ListItemView) convertView.getTag();
        }
        if (item != null) {
            setItemVIew(item, convertView, position);
        }
        return convertView;
    }

    /**
     * Appends to the same list object that getCount reads. For example, adding a fifth item to
     * four raises the row count from 2 to 3.
     */
    public void addMore(JPListResultBean listBean) {
        list.add(listBean);
    }

    /**
     * Replaces the list reference, and getCount and getView read the new list from the next call
     * onward.
     */
    public void setList(List<JPListResultBean> list) {
        this.list = list;
    }

    /**
     * Holds one row's views as two parallel sets, with Left and Right names pointing into the two
     * copies of the goods layout.
     */
    protected final class ListItemView {
        protected LinearLayout leftBorder;
        protected LinearLayout rightBorder;
        protected View leftItem;
        protected View rightItem;

        protected RelativeLayout layoutLeft;
        protected RelativeLayout imgLeftLy;
        protected ImageView imgLeft;
        protected TextView titleLeft;
        protected TextView cpriceLeft;
        protected TextView opriceLeft;
        protected TextView toBuyLeft;
        protected ImageView toBuyIconLeft;
        protected TextView isNewLeft;
        protected LinearLayout priceLyLeft;
        protected TextView left_buy_over;
        protected TextView left_buy_over_brand;
        protected TextView left_h5_str;
        protected TextView left_collect_Img;

        protected RelativeLayout layoutRight;
        protected RelativeLayout imgRightLy;
        protected ImageView imgRight;
        protected TextView titleRight;
        protected TextView cpriceRight;
        protected TextView opriceRight;
        protected TextView toBuyRight;
        protected ImageView toBuyIconRight;
        protected TextView isNewRight;
        protected LinearLayout priceLyRight;
        protected TextView right_buy_over;
        protected TextView right_buy_over_brand;
        protected TextView right_h5_str;
        protected TextView right_collect_Img;

    }

}
