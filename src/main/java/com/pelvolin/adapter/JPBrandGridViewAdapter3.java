/*
 * Shows brand cards in an AdapterView from a list of JPBrandsListBean. getView inflates a row once
 * per recycled view, caches its children in a ViewHolder stored as the view tag, and rebinds each
 * row through an AdapterBrandBean built from the item. Each row shows a logo, either a "新品" tag or
 * the time left, the shop name, rebate text and a banner image. addMore and setList change the
 * backing list without notifying observers.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.AdapterBrandBean;
import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.mama.R;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class JPBrandGridViewAdapter3 extends JPBaseAdapter
{

	/**
	 * Shadows the base class list field, which has a different element type; every method here
	 * uses this one.
	 */
	private List<JPBrandsListBean> list;

	public JPBrandGridViewAdapter3( Context mContext , List<JPBrandsListBean> mList , DisplayImageOptions options )
	{
		this.mContext = (Activity) mContext;
		this.list = mList;
		this.options = options;
		this.layoutInflater = LayoutInflater.from( mContext );
		// Half of the screen width after 24 dp is taken off; e.g. a 1080 px screen where 24 dp is
		// 72 px gives (1080 - 72) / 2 = 504.
		width = (JPUtils.getInstance().getWidth( mContext ) - JPUtils.getInstance().dip2px( mContext , 24 )) / 2;
	}

	private class ViewHolder
	{
		private ImageView logo;
		private TextView isNew;
		private TextView shopname;
		private ImageView imgLeft;
		private TextView discount;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem( int position )
	{
		return list.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position , View convertView , ViewGroup parent )
	{
		ViewHolder listItemView;

		if ( convertView == null )
		{
			listItemView = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the layout parameters
			// from the row's XML root.
			convertView = layoutInflater.inflate( R.layout.jp_pinpailistzk_list , null );
			listItemView.logo = (ImageView) convertView.findViewById( R.id.jp_brand_logo );
			listItemView.isNew = (TextView) convertView.findViewById( R.id.jp_brand_isnew );
			listItemView.shopname = (TextView) convertView.findViewById( R.id.jp_brand_shopname );
			listItemView.imgLeft = (ImageView) convertView.findViewById( R.id.jp_brand_leftImg );
			listItemView.discount = (TextView) convertView.findViewById( R.id.jp_brand_discount );

			int w = JPUtils.getInstance().getWidth( mContext ) - JPUtils.getInstance().dip2px( mContext , 16 );

			// Sized only when the row is first inflated, and recycled rows keep this size. The
			// height keeps a 125.33:304 ratio to the screen width minus 16 dp; e.g. w = 1064 gives
			// (int)(1064 * 125.33 / 304) = 438 px.
			listItemView.imgLeft.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT , (int) (w * 125.33 / 304.0) ) );

			convertView.setTag( listItemView );
		}
		else
		{
			listItemView = (ViewHolder) convertView.getTag();
		}

		// A new wrapper is built on every bind, so the displayed strings come from the item's
		// current values.
		final AdapterBrandBean bean = new AdapterBrandBean( mContext , list.get( position ) );

		mImageLoader.displayImage( bean.getLogo_url() , listItemView.logo , ImageLoaderUtil.getInstance().getBrandListLogoOptions() );
		// 显示新品标签或剩余时间
		if ( bean.getIsNewTagVisiable() == 1 )
		{
			listItemView.isNew.setText( "新品" );
			listItemView.isNew.setTextSize( 12 );
			listItemView.isNew.setTextColor( mContext.getResources().getColor( com.pelvolin.lib.R.color.white ) );
			listItemView.isNew.setBackgroundResource( com.pelvolin.lib.R.color.tag_new_bg );
		}
		else
		{
			// 标签相关处理 显示剩余时间
			listItemView.isNew.setText( bean.getTime_left() );
			listItemView.isNew.setTextSize( 14.67F );
			listItemView.isNew.setTextColor( mContext.getResources().getColor( com.pelvolin.lib.R.color.common_grey ) );
			// Removes any tag background a recycled row still carries from the new-item branch.
			listItemView.isNew.setBackgroundResource( 0 );
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listItemView.isNew.getLayoutParams();
			// Margin values are in pixels.
			lp.setMargins( 0 , 0 , 5 , 0 );
			listItemView.isNew.setLayoutParams( lp );
		}

		listItemView.shopname.setText( bean.getShopnameStr() );
		listItemView.discount.setText( bean.getRebateStr() );

		mImageLoader.displayImage( bean.getBanner_url() , listItemView.imgLeft , this.options );

		return convertView;
	}

	public void addMore( JPBrandsListBean bean )
	{
		// Appends to the caller's list; the adapter does not call notifyDataSetChanged itself.
		list.add( bean );

	}

	public void setList( List<JPBrandsListBean> list )
	{
		// Only replaces the reference; views refresh after the caller notifies the adapter.
		this.list = list;
	}

}
