/*
 * Binds JPBrandsListBean items to brand rows in an AdapterView. The constructor computes width,
 * which getView uses as the icon height when a row is first inflated; rows are then reused through
 * a ViewHolder kept in the view tag. Each bind wraps the item in an AdapterBrandBean for the logo
 * and icon URLs, shop name and discount text, while the time field always receives the same fixed
 * string.
 */
package com.pelvolin.adapter;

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
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class JPBrandSelectViewAdapter extends JPBaseAdapter
{

	/**
	 * Shadows the base list field, which has another element type; all methods here read this one.
	 */
	private List<JPBrandsListBean> list;

	public JPBrandSelectViewAdapter( Context mContext , List<JPBrandsListBean> mList , DisplayImageOptions options )
	{
		this.list = mList;
		this.options = options;
		this.layoutInflater = LayoutInflater.from( mContext );
		// Half of the screen width minus 24 dp; e.g. a 1080 px screen where 24 dp is 72 px gives
		// 504, the icon height used in getView.
		width = (JPUtils.getInstance().getWidth( mContext ) - JPUtils.getInstance().dip2px( mContext , 24 )) / 2;
	}

	private class ViewHolder
	{
		private ImageView logo;
		private ImageView icon;
		private TextView time;
		private TextView name;
		private TextView zhe;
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
			convertView = layoutInflater.inflate( R.layout.jp_pinpailistjx_list , null );
			listItemView.logo = (ImageView) convertView.findViewById( R.id.jp_jinxuan_item_logo );
			listItemView.time = (TextView) convertView.findViewById( R.id.jp_jinxuan_item_time );
			listItemView.icon = (ImageView) convertView.findViewById( R.id.jp_jinxuan_item_icon );
			listItemView.name = (TextView) convertView.findViewById( R.id.jp_jinxuan_item_name );
			listItemView.zhe = (TextView) convertView.findViewById( R.id.jp_jinxuan_item_zhe );

			RelativeLayout.LayoutParams iconParam = (RelativeLayout.LayoutParams) listItemView.icon.getLayoutParams();
			// Only the height is changed; the width stays as set in the XML layout.
			iconParam.height = width;

			listItemView.icon.setLayoutParams( iconParam );

			convertView.setTag( listItemView );
		}
		else
		{
			listItemView = (ViewHolder) convertView.getTag();
		}

		AdapterBrandBean bean = new AdapterBrandBean( mContext , list.get( position ) );

		mImageLoader.displayImage( bean.getLogo_url() , listItemView.logo , this.options );
		// Both images use the options passed to the constructor.
		mImageLoader.displayImage( bean.getLeft_pic_url() , listItemView.icon , this.options );

		listItemView.time.setText( "剩余时间：3天5小时33分23秒" );// 固定文本
		listItemView.name.setText( bean.getShopnameStr() );
		listItemView.zhe.setText( bean.getDiscountStr() );

		return convertView;
	}

	public void addMore( JPBrandsListBean bean )
	{
		// Appends to the shared list without notifying observers; setList likewise only swaps the
		// reference.
		list.add( bean );

	}

	public void setList( List<JPBrandsListBean> list )
	{
		this.list = list;
	}

}
