/*
 * Builds a vertical personal-center menu from a JPPersonalCenterBean: initView walks the column
 * list in order and appends one inflated row per column whose type is non-null, so the menu order
 * matches the list order. Type "101" becomes a tappable image banner, while every other type
 * becomes a title/explanation row whose icon, click action and analytics event depend on the type
 * code. The row for type "6" is kept in a field so callers can later reach its time label through
 * getUserShoppingTime. Click handlers and isLogin cast the view's context to Activity, so the view
 * must be hosted directly in an Activity.
 */
package com.pelvolin.sell.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.mama.R;
import com.pelvolin.sell.bean.JPCenterColumnBean;
import com.pelvolin.sell.bean.JPPersonalCenterBean;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPSettingActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

import java.util.List;

public class DynamicPresoaalView extends LinearLayout {
	
	/**
	 * Returns null until initView has inflated a type "6" row; if several such rows exist, the
	 * last one wins.
	 */
	public TextView getUserShoppingTime() {
		return userShoppingTime;
	}

	public DynamicPresoaalView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	public DynamicPresoaalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public DynamicPresoaalView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	

	private TextView userShoppingTime;
	
	/**
	 * Starts the login flow when the app-wide flag says the user is logged out, then returns the
	 * flag as read after that call.
	 */
	public boolean isLogin(){
		if(!JPAPP.isLogin){
			AliBaiChuanUtils.getInstance().switchToLogin((Activity) getContext());
		}
		
		return JPAPP.isLogin;
	}
	
	/**
	 * Only the final column is passed true, which hides its bottom divider so the list has no
	 * trailing line; e.g. with three columns, indexes 0 and 1 keep the divider and index 2 hides
	 * it.
	 */
	public void initView(JPPersonalCenterBean personalCenter) {
		final List<JPCenterColumnBean> centerColumn = personalCenter.getCenterColumn();
		for (int i = 0; i < centerColumn.size(); i++) {
			if(i==centerColumn.size()-1) addPersonalView(centerColumn.get(i),true);
			else addPersonalView(centerColumn.get(i),false);
		}
	}
	
	/**
	 * Inflates and appends the row for one column, with isGone controlling the bottom divider for
	 * non-banner rows. Logo and link are tested with isEmpty, so the bean must supply non-null
	 * strings for them.
	 */
	private void addPersonalView(final JPCenterColumnBean jpCenterColumnBean,boolean isGone) {
		View personalItemView = null;
		String type = jpCenterColumnBean.getType();
		if(type!=null){
			if ("101".equals(type)) {
				personalItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_personal_item_img, null);
				ImageView img=(ImageView) personalItemView.findViewById(R.id.jp_user_personal_img);
				// An empty logo leaves the banner image as the layout defines it; an empty link
				// leaves it without a click action.
				if(!jpCenterColumnBean.getLogo().isEmpty()){
					ImageLoader.getInstance().displayImage(jpCenterColumnBean.getLogo(), img, ImageLoaderUtil.getInstance().getBannerOptions(),ImageLoaderUtil.getInstance().defaultImageLoadingListener());
				}
				if(!jpCenterColumnBean.getLink().isEmpty()){
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JPWebViewActivity.startWebViewAct(getContext(),
									jpCenterColumnBean.getLink(), 0, false, -1);
						}
					});
				}
				
			} else {
				
				// Type "6" uses a second layout that also holds the time label, saved here for
				// getUserShoppingTime.
				if("6".equals(jpCenterColumnBean.getType())){
					personalItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_presonal_item2, null);
					userShoppingTime = (TextView) personalItemView.findViewById(R.id.jp_user_time_lable);
					
				}else{
					personalItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_presonal_item, null);
				}
				RelativeLayout itemRootView = (RelativeLayout) personalItemView.findViewById(R.id.jp_user_item_root);
				View lineView = personalItemView.findViewById(R.id.jp_user_item_bottom_line);
				// Banner rows (type "101") never reach this, so the divider flag affects only
				// standard rows.
				if(isGone)lineView.setVisibility(View.GONE);
				
				ImageView imgLogo = (ImageView) personalItemView.findViewById(R.id.jp_user_persoal_logo);
				TextView title = (TextView) personalItemView.findViewById(R.id.jp_user_persoal_title);
				title.setText(jpCenterColumnBean.getTitle());
				TextView lable = (TextView) personalItemView.findViewById(R.id.jp_user_personal_lable);
				lable.setText(jpCenterColumnBean.getExplain());
				// Stays null for type codes without a branch below, such as "6", so those rows
				// show no fallback icon and get no click action.
				Drawable drawable=null;

				if ("8".equals(jpCenterColumnBean.getType())) {

					drawable = getResources().getDrawable(R.drawable.my_help);
					itemRootView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							JPWebViewActivity.startWebViewAct(getContext(),
									"http://m.mall.example/mama/help", 0, false, 6);
							setStatistical(jpCenterColumnBean);
						}
					});
					
				} else if("9".equals(jpCenterColumnBean.getType())){
					drawable = getResources().getDrawable(R.drawable.my_feedback);
					itemRootView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FeedbackAgent agent =new FeedbackAgent(getContext());
							agent.startFeedbackActivity();
							setStatistical(jpCenterColumnBean);
						}
					});
					
					
				}else if("11".equals(jpCenterColumnBean.getType())){
					drawable = getResources().getDrawable(R.drawable.my_order);
					itemRootView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AliBaiChuanUtils.getInstance().startNativeOrOrder((Activity) getContext());
							// Orders and cart report fixed event names through JPStatistical
							// directly instead of going through setStatistical.
							JPStatistical.getInstance().actionStatist((Activity)getContext(), "click_mama_center_order","","");
						}
					});
					
				}else if("12".equals(jpCenterColumnBean.getType())){
					drawable = getResources().getDrawable(R.drawable.my_shoping);
					itemRootView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AliBaiChuanUtils.getInstance().startNativeOrCart((Activity) getContext());
							JPStatistical.getInstance().actionStatist((Activity)getContext(), "click_mama_center_cart","","");
						}
					});
					
				}else if("13".equals(jpCenterColumnBean.getType())){
					drawable = getResources().getDrawable(R.drawable.my_setting);
					itemRootView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							JPSettingActivity.startSettingAct((Activity) getContext());
							setStatistical(jpCenterColumnBean);
						}
					});
					
				} else if("100".equals(jpCenterColumnBean.getType())){
					drawable = getResources().getDrawable(R.drawable.personal_center_defaultlogo);
					// Loads the remote logo synchronously on the calling thread and wraps it as a
					// drawable.
					if(!jpCenterColumnBean.getLogo().isEmpty()){
						Bitmap logoBitmap = ImageLoader.getInstance().loadImageSync(jpCenterColumnBean.getLogo(), ImageLoaderUtil.getInstance().getPersonalCenterOptions());
						drawable =new BitmapDrawable(logoBitmap);
					}
					
					if(!jpCenterColumnBean.getLink().isEmpty()){
						itemRootView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								JPWebViewActivity.startWebViewAct(getContext(),
										jpCenterColumnBean.getLink(), 0, false, -1);
								setStatistical(jpCenterColumnBean);
							}
						});
					}
				}
				
				// A non-empty logo URL always takes priority and is loaded asynchronously into the
				// icon; the type-specific drawable is shown only when the logo is empty.
				if(!jpCenterColumnBean.getLogo().isEmpty()){
					ImageLoader.getInstance().displayImage(jpCenterColumnBean.getLogo(), imgLogo,  ImageLoaderUtil.getInstance().getPersonalCenterOptions(),ImageLoaderUtil.getInstance().defaultImageLoadingListener());
				}else{
					imgLogo.setImageDrawable(drawable);
				}
				
			}
		}
		// 没有类型的栏目不生成条目
		if(personalItemView!=null){
			addView(personalItemView);
		}
		
	}
	
	private void setStatistical(JPCenterColumnBean jpCenterColumnBean) {
	}
	
}
