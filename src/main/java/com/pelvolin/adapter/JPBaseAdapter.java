/*
 * Holds the state shared by the list adapters: inflater, host activity, ImageLoader, image
 * options, width fields, and flags that mark which list an adapter serves. Subclasses fill these
 * fields in their constructors. The flags, set through the setters, decide which single Umeng
 * event uMengEvent records for an item tap.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.util.JPUmeng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class JPBaseAdapter extends BaseAdapter
{

	protected LayoutInflater layoutInflater;

	protected Activity mContext;

	protected List<JPListResultBean> list;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options;

	protected int imgwidth;

	protected int width;

	/**
	 * Static, so one value is shared by every adapter instance.
	 */
	public static boolean allowedLoadImg = true;

	protected boolean isJPZheList = false;
	protected boolean isJiuList = false;
	protected boolean isYGList = false;
	protected boolean isRecommendList = false;
	protected boolean isSearchList = false;
	protected boolean isSortList = false;

	protected boolean isFavorAllList = false;

	public void setJPZheList( boolean isJPZheList )
	{
		this.isJPZheList = isJPZheList;
	}

	public void setJiuList( boolean isJiuList )
	{
		this.isJiuList = isJiuList;
	}

	public void setYGList( boolean isYGList )
	{
		this.isYGList = isYGList;
	}

	public void setRecommendList( boolean isRecommendList )
	{
		this.isRecommendList = isRecommendList;
	}

	public void setSearchList( boolean isSearchList )
	{
		this.isSearchList = isSearchList;
	}

	public void setSortList( boolean isSortList )
	{
		this.isSortList = isSortList;
	}

	public void setFavorAllList( boolean isFavorAllList )
	{
		this.isFavorAllList = isFavorAllList;
	}

	/**
	 * Checks the flags in a fixed order and the first one set wins; with isJiuList and
	 * isSearchList both true, only "JiuNorItem_Touch" is sent, and with no flag set nothing is
	 * sent.
	 */
	protected void uMengEvent()
	{
		if ( isJiuList )
		{
			JPUmeng.getInstance().onEvent( mContext , "JiuNorItem_Touch" );
		}
		else if ( isJPZheList )
		{
			JPUmeng.getInstance().onEvent( mContext , "ZheItem_Touch" );
		}
		else if ( isYGList )
		{
			JPUmeng.getInstance().onEvent( mContext , "YGItem_Touch" );
		}
		else if ( isRecommendList )
		{
			JPUmeng.getInstance().onEvent( mContext , "ScanR_RecomItem_Touch" );
		}
		else if ( isSearchList )
		{
			JPUmeng.getInstance().onEvent( mContext , "Search_ItemTouch" );
		}
		else if ( isSortList )
		{
			JPUmeng.getInstance().onEvent( mContext , "SortItem_Touch" );
		}
		else if ( isFavorAllList )
		{
			JPUmeng.getInstance().onEvent( mContext , "Favorite_ListHit" );
		}
	}

	/**
	 * Lets a child view pass its click on to another view, so both views run that view's handler.
	 */
	protected class MyOnClickListener implements View.OnClickListener
	{

		private View view;

		public MyOnClickListener( View view )
		{
			this.view = view;
		}

		@Override
		public void onClick( View v )
		{
			// The tap on v is forwarded, so the wrapped view's own click listener runs; v
			// itself is ignored.
			view.performClick();
		}
	}

}
