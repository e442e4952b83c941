/*
 * Shows goods as a list of rows with two cells each, where row n draws list entries 2n and 2n+1.
 * getView inflates either a plain row or a header row, picking by whether the row's left entry is
 * a header. initView builds a ListItemView holder and tags it on the row so recycled rows skip the
 * view lookups. setItemVIew then fills each cell through setGoodsAttribute and setGoodsClickEvent,
 * and a tap goes through clickEvent to a brand list, a web page or AliBaiChuanUtils according to
 * goods_jump. The list is shared state: addMore and setList change it without redrawing, while
 * refreshAdapter also calls notifyDataSetChanged.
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
import com.pelvolin.util.JPDateUtil;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 即将开始
 *
 */
public class YuGaoListAdapter extends JPBaseAdapter {

    /**
     * With a null context the constructor stops after storing the list, so the inflater, the
     * options and both widths stay unset, and getView would then fail when it inflates.
     */
    public YuGaoListAdapter(Activity mContext, List<JPListResultBean> list, DisplayImageOptions options) {
        this.mContext = mContext;
        this.list = list;
        if (null == mContext) {
            return;
        }
        layoutInflater = LayoutInflater.from(mContext);
        this.options = options;

        // Each cell gets half of the screen width left after 24dp are taken off. For example, if
        // getWidth gives 1080 and dip2px gives 72, the result is (1080 - 72) / 2 = 504 px. The
        // same value serves as the cell width and as the side of the square image.
        imgwidth = (JPUtils.getInstance().getWidth(mContext) - JPUtils.getInstance().dip2px(mContext, 24)) / 2;
        width = (JPUtils.getInstance().getWidth(mContext) - JPUtils.getInstance().dip2px(mContext, 24)) / 2;
    }

    @Override
    public int getCount() {
        // Two entries share a row, so an odd count needs one extra row for the last entry. For
        // example, 4 entries give 2 rows and 5 entries give 3.
        if (list == null || list.isEmpty()) {
            return 0;
        } else if (list.size() % 2 == 0) {
            return list.size() / 2;
        } else {
            return list.size() / 2 + 1;
        }
    }

    /**
     * Returns the row index rather than a bean, so callers cannot read the goods through getItem.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up every view of both cells once for a newly inflated row. The left and right halves
     * come from the same sub-layout, so each id is searched inside leftItem or rightItem and not
     * in the whole row.
     */
    protected ListItemView initView(View convertView, int position) {
        ListItemView listItemView = new ListItemView();
        listItemView.leftBorder = (LinearLayout) convertView
                .findViewById(R.id.jp_doublelist_leftLy);
        listItemView.rightBorder = (LinearLayout) convertView
                .findViewById(R.id.jp_doublelist_rightLy);
        listItemView.leftItem = convertView.findViewById(R.id.jp_doublelist_left);
        listItemView.rightItem = convertView.findViewById(R.id.jp_doublelist_right);

        // Forces the left cell to the computed width, whatever the layout file declares.
        LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) listItemView.leftBorder
                .getLayoutParams();
        itemParam.width = width;
        listItemView.leftBorder.setLayoutParams(itemParam);

        listItemView.layoutLeft = (RelativeLayout) listItemView.leftItem
                .findViewById(R.id.jp_layout);
        listItemView.left_zhan_layout = (RelativeLayout) listItemView.leftItem
                .findViewById(R.id.zhan_layout);
        listItemView.imgLeftLy = (RelativeLayout) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_imgLy);
        listItemView.imgLeft = (ImageView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_img);
        listItemView.titleLeft = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_title);
        listItemView.cpriceLeft = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_curprice);
        listItemView.opriceLeft = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_oprice);
        listItemView.toBuyLeft = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_toBuy);
        listItemView.toBuyIconLeft = (ImageView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_toBuyIcon);
        listItemView.isNewLeft = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_isNew);
        listItemView.priceLyLeft = (LinearLayout) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_priceLy);
        listItemView.left_buy_over = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_buy_over);
        listItemView.left_buy_over_brand = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_buy_over_brand);
        listItemView.left_h5_str = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_goods_h5_str);
        listItemView.left_tomorrow_tip = (TextView) listItemView.leftItem
                .findViewById(R.id.jp_zhe_tomorrow_tip);
        // setFlags replaces all of the paint's flags with strike-through, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        listItemView.opriceLeft.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        listItemView.opriceLeft.getPaint().setAntiAlias(true);

        listItemView.left_collect_Img = (TextView) listItemView.leftItem.findViewById(R.id.jp_goods_collect);

        // Makes the left image container a square of imgwidth by imgwidth.
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) listItemView.imgLeftLy
                .getLayoutParams();
        imgParam.width = imgwidth;
        imgParam.height = imgwidth;
        listItemView.imgLeftLy.setLayoutParams(imgParam);

        LinearLayout.LayoutParams rightItemParam = (LinearLayout.LayoutParams) listItemView.rightBorder
                .getLayoutParams();
        rightItemParam.width = width;
        listItemView.rightBorder.setLayoutParams(rightItemParam);

        listItemView.layoutRight = (RelativeLayout) listItemView.rightItem
                .findViewById(R.id.jp_layout);

        listItemView.right_zhan_layout = (RelativeLayout) listItemView.rightItem
                .findViewById(R.id.zhan_layout);
        listItemView.imgRightLy = (RelativeLayout) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_imgLy);
        listItemView.imgRight = (ImageView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_img);
        listItemView.titleRight = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_title);
        listItemView.cpriceRight = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_curprice);
        listItemView.opriceRight = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_oprice);
        listItemView.toBuyRight = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_toBuy);
        listItemView.toBuyIconRight = (ImageView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_toBuyIcon);
        listItemView.isNewRight = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_isNew);
        listItemView.priceLyRight = (LinearLayout) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_priceLy);
        listItemView.right_buy_over = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_buy_over);
        listItemView.right_buy_over_brand = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_buy_over_brand);
        listItemView.right_h5_str = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_goods_h5_str);
        listItemView.right_tomorrow_tip = (TextView) listItemView.rightItem
                .findViewById(R.id.jp_zhe_tomorrow_tip);

        listItemView.opriceRight.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        listItemView.opriceRight.getPaint().setAntiAlias(true);

        listItemView.right_collect_Img = (TextView) listItemView.rightItem.findViewById(R.id.jp_goods_collect);

        // The right image container gets the very same params object as the left one, so both
        // images are squares of the same size.
        listItemView.imgRightLy.setLayoutParams(imgParam);

        // Stores the holder on the row, where setupViews reads it back when the ListView hands
        // over a recycled view.
        convertView.setTag(listItemView);

        return listItemView;
    }

    /**
     * Copies one goods entry into either the left or the right cell. AdapterGoodsBean works out
     * from the goods every visibility flag, text and colour set below.
     */
    protected void setGoodsAttribute(boolean isLeft, ListItemView listItemView,
                                     View convertView, JPGoodsBean3 goods) {
        // With null goods nothing is touched, so a recycled cell keeps whatever it showed before.
        if (null == goods) {
            return;
        }
        AdapterGoodsBean bean = new AdapterGoodsBean(mContext, goods);
        if (isLeft) {
            // 左边
            listItemView.priceLyLeft.setVisibility(bean.getIsPriceShow());
            listItemView.toBuyLeft.setVisibility(bean.getIsRebateShow());
            listItemView.toBuyIconLeft.setVisibility(bean
                    .getIstoBuyIconShow());
            listItemView.isNewLeft.setVisibility(bean.getIsNewTag());

            listItemView.left_buy_over.setVisibility(bean.getIsBuyOver());
            listItemView.left_buy_over_brand.setVisibility(bean.getIsBuyOverBrand());
            listItemView.left_h5_str.setVisibility(bean.getIsH5());
            listItemView.left_tomorrow_tip.setVisibility(bean.getIsTomorrow_tip());

            listItemView.titleLeft.setText(bean.getTitleStr());
            listItemView.cpriceLeft.setText(bean.getCpriceStr());
            listItemView.opriceLeft.setText(bean.getOpriceStr());
            listItemView.toBuyLeft.setText(bean.getRebate());
            listItemView.toBuyLeft.setTextColor(bean.getToBuyColor());
            // The H5 text is parsed as HTML, so markup in it is shown as styling.
            listItemView.left_h5_str.setText(Html.fromHtml(bean.getH5Str()));
            listItemView.left_tomorrow_tip.setText(bean.getToBuyStr());
            listItemView.isNewLeft.setText(bean.getBrandGoods());
            listItemView.isNewLeft.setBackgroundResource(bean.getBrandGoodsColor());

            // The small buy icon is only requested when its URL is non-empty. Otherwise the view
            // keeps its previous image and relies on the visibility set above.
            if (!TextUtils.isEmpty(bean.getToBuyIcon())) {
                mImageLoader.displayImage(bean.getToBuyIcon(),
                        listItemView.toBuyIconLeft, ImageLoaderUtil.getInstance()
                                .getListItemOptions(),
                        ImageLoaderUtil.getInstance().defaultImageLoadingListener());
            }

            // The main picture loads only while allowedLoadImg is true. Otherwise the image view
            // keeps whatever bitmap it last had.
            if (allowedLoadImg) {
                mImageLoader.displayImage(bean.getPicUrl(),
                        listItemView.imgLeft, options, ImageLoaderUtil.getInstance()
                                .defaultImageLoadingListener());
            }
        } else {
            // 右边
            listItemView.priceLyRight.setVisibility(bean.getIsPriceShow());
            listItemView.toBuyRight.setVisibility(bean.getIsRebateShow());
            listItemView.toBuyIconRight.setVisibility(bean
                    .getIstoBuyIconShow());
            listItemView.isNewRight.setVisibility(bean.getIsNewTag());

            listItemView.right_buy_over.setVisibility(bean.getIsBuyOver());
            listItemView.right_buy_over_brand.setVisibility(bean.getIsBuyOverBrand());
            listItemView.right_h5_str.setVisibility(bean.getIsH5());
            listItemView.right_tomorrow_tip.setVisibility(bean.getIsTomorrow_tip());

            listItemView.titleRight.setText(bean.getTitleStr());
            listItemView.cpriceRight.setText(bean.getCpriceStr());
            listItemView.opriceRight.setText(bean.getOpriceStr());
            listItemView.toBuyRight.setText(bean.getRebate());
            listItemView.toBuyRight.setTextColor(bean.getToBuyColor());
            listItemView.right_h5_str.setText(Html.fromHtml(bean.getH5Str()));
            listItemView.right_tomorrow_tip.setText(bean.getToBuyStr());
            listItemView.isNewRight.setText(bean.getBrandGoods());
            listItemView.isNewRight.setBackgroundResource(bean.getBrandGoodsColor());

            if (!TextUtils.isEmpty(bean.getToBuyIcon())) {
                mImageLoader.displayImage(bean.getToBuyIcon(),
                        listItemView.toBuyIconRight, ImageLoaderUtil.getInstance()
                                .getListItemOptions(),
                        ImageLoaderUtil.getInstance().defaultImageLoadingListener());
            }

            if (allowedLoadImg) {
                mImageLoader.displayImage(bean.getPicUrl(),
                        listItemView.imgRight, options, ImageLoaderUtil.getInstance()
                                .defaultImageLoadingListener());
            }
        }
    }

    /**
     * Removes any click listener from the given view. The goods argument is not read.
     */
    protected void setGoodsOtherClickEvent(View view, final JPGoodsBean3 item) {
        view.setOnClickListener(null);
    }

    /**
     * Puts a SingleClickEvent on the cell's item layout, and this listener replaces the one left
     * by a recycled row. The goods are captured as final so the tap handles the entry bound at
     * that time. Null goods leave the old listener in place.
     */
    protected void setGoodsClickEvent(final boolean isLeft,
                                      final ListItemView listItemView, final JPGoodsBean3 goods) {
        if (null == goods) {
            return;
        }
        if (isLeft) {
            listItemView.layoutLeft.setOnClickListener(new SingleClickEvent(
                    listItemView) {
                public void singleClick(View v) {
                    clickEvent(isLeft, goods, viewObject);
                }
            });
        } else {
            listItemView.layoutRight.setOnClickListener(new SingleClickEvent(
                    listItemView) {
                public void singleClick(View v) {
                    clickEvent(isLeft, goods, viewObject);
                }
            });
        }
    }

    /**
     * goods_jump chooses the target. "2" opens the brand list for brand_id, "4" opens
     * goods_jump_url in the web view, and "3" opens nothing. Any other value, null included, goes
     * to AliBaiChuanUtils.
     */
    private void clickEvent(boolean isLeft, JPGoodsBean3 goods, Object viewObject) {
        if (!"3".equals(goods.getGoods_jump())) {
            if ("2".equals(goods.getGoods_jump())) {
                JPBrandListActivity.startBrandListAct(mContext, goods.getBrand_id());
            } else if ("4".equals(goods.getGoods_jump())) {
                JPWebViewActivity.startWebViewAct(mContext, goods.getGoods_jump_url(), 0, false, 3);
            } else {
                AliBaiChuanUtils.getInstance().startTbInfoActOrBaiChuan(goods, mContext);
            }
        }
        // Runs on every tap, including "3", which opens no screen.
        uMengEvent();
    }

    /**
     * Fills row `position` from entries position*2 and position*2+1. For example, row 2 uses
     * entries 4 and 5. With 5 entries, index 5 is not below 5, so the right cell is hidden. A null
     * left entry leaves the left cell unchanged.
     */
    protected void setItemVIew(ListItemView listItemView, View convertView,
                               int position) {
        JPListResultBean bean = list.get(position * 2);
        if (null != bean) {
            // A placeholder hides the whole left cell. Real goods show it again (a recycled row may
            // have hidden it), hide the placeholder layout and show the item layout.
            if (!bean.isPlaceholder()) {
                listItemView.leftBorder.setVisibility(View.VISIBLE);
                listItemView.left_zhan_layout
                        .setVisibility(View.GONE);
                listItemView.layoutLeft.setVisibility(View.VISIBLE);
                setGoodsAttribute(true, listItemView, convertView,
                        bean.getGoods());
                setGoodsClickEvent(true, listItemView, bean.getGoods());
            } else {
                listItemView.leftBorder.setVisibility(View.GONE);
            }
        }

        // The right cell is shown first and hidden again below if its entry is a placeholder, so a
        // recycled row never keeps a stale hidden or visible state.
        if (position * 2 + 1 < list.size()) {
            listItemView.rightBorder.setVisibility(View.VISIBLE);
            JPListResultBean rightBean = list.get(position * 2 + 1);
            if (null != rightBean) {
                if (!rightBean.isPlaceholder()) {
                    listItemView.right_zhan_layout
                            .setVisibility(View.GONE);
                    listItemView.layoutRight.setVisibility(View.VISIBLE);
                    setGoodsAttribute(false, listItemView, convertView,
                            rightBean.getGoods());
                    setGoodsClickEvent(false, listItemView, rightBean.getGoods());
                } else {
                    listItemView.rightBorder.setVisibility(View.GONE);
                }
            }
        } else {
            listItemView.rightBorder.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates all inflation, reuse and binding to setupViews.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setupViews(position, convertView);
    }

    /**
     * 根据数据源的position来设置item的组成元素
     */
    private View setupViews(int position, View convertView) {
        // A new row is inflated by its view type, with layout jp_doublelist_header_item for type 1
        // and jp_doublelist_item otherwise. Both layouts go through initView, so both must contain
        // the same cell ids.
        ListItemView listItemView = null;
        if (convertView == null) {
            if (this.getItemViewType(position) == 0) {
                convertView = layoutInflater.inflate(
                        R.layout.jp_doublelist_item, null);
                listItemView = initView(convertView, position);
            } else if (1 == this.getItemViewType(position)) {
                convertView = layoutInflater.inflate(
                        R.layout.jp_doublelist_header_item, null);
                listItemView = initView(convertView, position);
            }
        } else {
            // A recycled view comes from a row of the same type, because getViewTypeCount and
            // getItemViewType tell the ListView to keep the two kinds apart.
            listItemView = (ListItemView) convertView.getTag();
        }

        if (listItemView != null) {
            // The title view is looked up on each call and only filled when the inflated layout
            // has one.
            TextView tv = (TextView) convertView.findViewById(R.id.groupItemTitle);
            if (tv != null) {
                setupTitle(tv, position);
            }
            setItemVIew(listItemView, convertView, position);
        }
        return convertView;
    }

    /**
     * Writes the start hour of the row's left goods into the title view. If start_time or the
     * formatted time is empty, the previous text stays.
     */
    public void setupTitle(TextView tv, int position) {
        JPListResultBean bean = list.get(position * 2);
        if (tv != null && bean != null && bean.getGoods() != null) {
            if (!TextUtils.isEmpty(bean.getGoods().getStart_time())) {
                // The start time is formatted with the pattern "HH:00", so minutes always show as
                // 00, and the suffix "开抢" is appended.
                String sTime = JPDateUtil.secondToHour(bean.getGoods().getStart_time(), "HH:00");
                if (!TextUtils.isEmpty(sTime)) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(sTime);
                    buffer.append("开抢");
                    tv.setText(buffer);
                }
            }
        }
    }

    /**
     * Only appends to the list. The caller must call notifyDataSetChanged before the new entry
     * appears.
     */
    public void addMore(JPListResultBean bean) {
        list.add(bean);
    }

    /**
     * Swaps the list without notifying, so the ListView keeps its old count until it is next
     * refreshed.
     */
    public void setList(List<JPListResultBean> list) {
        this.list = list;
    }

    /**
     * Swaps the list and redraws at once, and getCount then works from the new size.
     */
    public void refreshAdapter(List<JPListResultBean> beans) {
        this.list = beans;
        this.notifyDataSetChanged();
    }

    /**
     * Must match the two values getItemViewType returns, 0 and 1, or the ListView could recycle a
     * header row as a plain row.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A row is a header row (type 1) when its left entry reports isHeader. The bounds check covers
     * positions past the data, which fall back to type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position * 2 < list.size()) {
            JPListResultBean bean = list.get(position * 2);
            if (null != bean) {
                if (bean.isHeader()) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Holds the views that initView found for one row, so binding a recycled row needs no further
     * findViewById calls. Fields named Left or left_ belong to the left cell, and those named
     * Right or right_ belong to the right cell.
     */
    protected final class ListItemView { // 商品列表项布局
        protected LinearLayout leftBorder;// 左边分割
        protected LinearLayout rightBorder;// 右边分割
        protected View leftItem; // 左边商品基布局
        protected View rightItem; // 右边商品基布局
        protected RelativeLayout layoutLeft; // 左边商品基布局
        protected RelativeLayout layoutRight; // 右边商品基布局
        protected RelativeLayout left_zhan_layout; //左边占位置布局
        protected RelativeLayout right_zhan_layout; //右边占位置布局
        protected RelativeLayout imgLeftLy; // 左边商品图片容器
        protected ImageView imgLeft; // 左边商品图片
        protected TextView titleLeft; // 左边商品标题
        protected TextView cpriceLeft; // 左边商品现价
        protected TextView opriceLeft; // 左边商品原价
        protected TextView toBuyLeft; // 左边去购买
        protected ImageView toBuyIconLeft; // 左边去购买小图标
        protected TextView isNewLeft; // 左边是否是新品牌
        protected LinearLayout priceLyLeft; // 左边价格
        protected RelativeLayout imgRightLy; // 右边商品图片容器
        protected ImageView imgRight; // 右边商品图片
        protected TextView titleRight; // 右边商品标题
        protected TextView cpriceRight; // 右边商品现价
        protected TextView opriceRight; // 右边商品原价
        protected TextView toBuyRight; // 右边去购买
        protected ImageView toBuyIconRight; // 右边去购买小图标
        protected TextView isNewRight; // 右边是否是新品牌
        protected LinearLayout priceLyRight; // 右边价格

        protected TextView left_buy_over;    //左边卖光了
        protected TextView left_buy_over_brand;    //左边品牌结束的
        protected TextView left_h5_str;       //h5 文字
        protected TextView left_tomorrow_tip; //明日开售

        protected TextView right_buy_over;    //卖光了
        protected TextView right_buy_over_brand;    //品牌结束的
        protected TextView right_h5_str;
        protected TextView right_tomorrow_tip; //明日开售

        protected TextView left_collect_Img;
        protected TextView right_collect_Img;

    }

}
