/*
 * Feeds a ViewPager banner carousel from a list of maps, reading "pic", "type", "url" and "id"
 * from each entry. getCount stores the list size in count and, when there is more than one banner,
 * reports Integer.MAX_VALUE; instantiateItem then maps any page position onto the list with
 * position % count. Each page is an inflated image loaded through the shared ImageLoader. A tap
 * logs two analytics events, then either switches a tab of the hosting main activity or starts the
 * Intent built by NotificationUtil.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.NotificationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 广告轮播图适配器
 */
public class ImagePagerAdapter extends PagerAdapter
{

	private Activity mContext;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private LayoutInflater inflater;

	/**
	 * Banner entries; the adapter keeps the caller's list and reads it on every getCount call and
	 * on every tap.
	 */
	private List<Map<String, Object>> codemap;

	/**
	 * Written only by getCount, so instantiateItem and the click handler rely on the ViewPager
	 * having called getCount first; both divide by it, so it must be non-zero whenever a page is
	 * built.
	 */
	private int count;// 图片总数

	public ImagePagerAdapter( Activity context , List<Map<String, Object>> codemap , DisplayImageOptions options )
	{
		this.mContext = context;
		this.codemap = codemap;
		this.options = options;

		mImageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from( context );
	}

	@Override
	public void destroyItem( ViewGroup container , int position , Object object )
	{
		((ViewPager) container).removeView( (View) object );
	}

	@Override
	public void finishUpdate( View container )
	{
	}

	@Override
	public int getCount()
	{
		count = codemap.size();

		// 多于一张时无限循环
		if ( count > 1 )
		{
			// With 3 banners, page 7 shows entry 7 % 3 = 1; a single banner returns 1, so it does
			// not scroll.
			return Integer.MAX_VALUE;
		}
		return count;
	}

	@Override
	public Object instantiateItem( ViewGroup view , final int position )
	{
		View imageLayout = inflater.inflate( R.layout.item_pager_image , view , false );
		ImageView imageView = (ImageView) imageLayout.findViewById( R.id.image );
		final String pic_url = (String) codemap.get( position % count ).get( "pic" );
		mImageLoader.displayImage( pic_url , imageView , options , ImageLoaderUtil.getInstance().defaultImageLoadingListener() );

		imageView.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				MobclickAgent.onEvent( mContext , "banner" );
				// Looks the entry up again at tap time, using the captured position and the
				// current count.
				Map<String, Object> bannerMap = codemap.get( position % count );

				String type = (String) bannerMap.get( "type" );
				String actionUrl = (String) bannerMap.get( "url" );
				String id = (String) bannerMap.get( "id" );
				JPStatistical.getInstance().actionStatist( mContext , "click_mama_banner" , id , "" );

				JPLog.i( "" , "banner type=" + type + " url=" + actionUrl );
				// Skips taps with an empty type, and taps with type "1", "2", "3" or "17" when url
				// is empty; e.g. type "1" without a url does nothing, while type "5" without a url
				// carries on.
				if ( !TextUtils.isEmpty( type ) && ((!"1".equals( type ) && !"2".equals( type ) && !"3".equals( type ) && !"17".equals( type )) || !TextUtils.isEmpty( actionUrl )) )
				{
					if ( "6".equals( type ) )
					{
						if ( mContext instanceof JPMainActivity )
						{
							((JPMainActivity) mContext).setViewPagerTab( "2" );
						}
					}
					else if ( "7".equals( type ) )
					{
						if ( mContext instanceof JPMainActivity )
						{
							((JPMainActivity) mContext).setViewPagerTab( "3" );
						}
					}
					else if ( "8".equals( type ) )
					{
						if ( mContext instanceof JPMainActivity )
						{
							((JPMainActivity) mContext).setViewPagerTab( "4" );
						}
					}
					else
					{
						// Every other type becomes an Intent from NotificationUtil; a null result
						// opens no screen.
						Intent intent = NotificationUtil.getInstance().getIntent( mContext , type , actionUrl , 0 , pic_url , true , "" );
						if ( intent != null )
						{
							mContext.startActivity( intent );
						}
					}
				}

			}
		} );
		((ViewPager) view).addView( imageLayout );
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject( View view , Object object )
	{
		// A page is identified by its inflated root view, which instantiateItem returns and
		// destroyItem removes.
		return view.equals( object );
	}

	@Override
	public void restoreState( Parcelable state , ClassLoader loader )
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate( View container )
	{
	}

}
