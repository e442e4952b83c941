/*
 * Shows the user center: a login header or a login button, a list of personal-center entries, and
 * a shopping-bag countdown on one row. The list comes from cached JSON in JPApiPrefs, or from a
 * bundled asset when no cache exists. It is then refreshed from "member/personal/center" on every
 * resume, and a good response is saved back as the cache. Each resume also redraws the login
 * header and reconnects to DownTimerHandler. That handler calls onTick and onFinish to write into
 * the label of the shopping row. Page statistics are recorded in onResume and onPause.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.mama.R;
import com.pelvolin.sell.adapter.JPPersonalAdapter;
import com.pelvolin.sell.bean.JPPersonalCenterBean;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.tae.sdk.callback.CallbackContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JPUserActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener,DownTimerHandler.OnDownTimeListener {
	
	public static void startUserAct(Context mContext, boolean canShowMenu){
		Intent mIntent = new Intent(mContext, JPUserActivity.class);
		mIntent.putExtra("canShowMenu", canShowMenu);
		mContext.startActivity(mIntent);
	}
	
	/**
	 * A nonzero push_noti adds FLAG_ACTIVITY_NEW_TASK, which is needed when the caller's context
	 * is not an activity. It also stores push_noti and source; onBackPressed later opens the main
	 * screen when push_noti is positive.
	 */
	public static Intent getUserActIntent(Context mContext, int push_noti, boolean canShowMenu,String source){
		Intent mIntent = new Intent(mContext, JPUserActivity.class);
		mIntent.putExtra("canShowMenu", canShowMenu);
		if(push_noti != 0){
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("push_noti", push_noti);
			mIntent.putExtra("source", source);
		}
		return mIntent;
	}
	
	private Context mContext;
	private RelativeLayout loginView;
	private ImageView avatar;
	private TextView name;
	private LinearLayout unLoginView;
	private Button login;
	private View lineView;
	private DisplayImageOptions options;
	
	private String page_name = "page_mama_center";
	private int push_noti = 0;
	/**
	 * isInit is true until showData has run once; after that, showData does nothing.
	 */
	private boolean isInit;
	private List<JPPersonalCenterBean> personalCenteList;
	private JPPersonalAdapter personalAdapter;
	private ListView personalListView;
	private TextView tvShoppingTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_user);
		mContext = this;
		isInit = true;
		init();
		showData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The login header and list are refreshed on every resume, because login state and server
		// data may change while this screen is in the background.
		setLoginText();
		getPersonalData();
		refreshShoppingBagTime();
		lineView.setFocusable(true);
		lineView.setFocusableInTouchMode(true);
		lineView.requestFocus();
		
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page info is set as active, the page event is sent with the inherited starttime and
		// endtime, and then the page is marked as left. source is cleared after the event is sent.
		JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		JPStatistical.getInstance().pageStatic(mContext,starttime,endtime,"");
		JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
		source = "";
	}
	
	@Override
	protected void updateUIAfterLoginSuccess() {
		setLoginText();
	}
	
	/**
	 * 初始化数据
	 */
	private void init(){
		Intent in = getIntent();
		push_noti = in.getIntExtra("push_noti", 0);
		source = in.getStringExtra("source");
		getTitleBar().showCenterText(R.string.user_own);
		getTitleBar().setRightIcon(R.drawable.my_setting);
		
		loginView = (RelativeLayout) findViewById(R.id.jp_user_loginView);
		avatar = (ImageView) findViewById(R.id.jp_user_avatar);
		name = (TextView) findViewById(R.id.jp_user_nickname);
		lineView = findViewById(R.id.jp_user_line);
		unLoginView = (LinearLayout) findViewById(R.id.jp_user_unLoginView);
		login = (Button) findViewById(R.id.jp_user_btn_login);
		login.setOnClickListener(this);

		ScrollView sv = (ScrollView) findViewById(R.id.scroll_view);
		JPUtils.getInstance().setOverScrollMode(sv);
		personalListView = (ListView) findViewById(R.id.jp_user_personal_list);
		personalListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void setLoginText(){
		// JPAPP.isLogin decides which of the two headers is shown. The logged-out branch also
		// resets the name and the avatar image.
		if(JPAPP.isLogin){
			setAvatar();
			name.setText(JPAPP.username);
			loginView.setVisibility(View.VISIBLE);
			unLoginView.setVisibility(View.GONE);
		}else{
			name.setText("");
			avatar.setImageResource(R.drawable.info_icon_p);
			loginView.setVisibility(View.GONE);
			unLoginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_user_btn_login:
			JPStatistical.getInstance().actionStatist(mContext, "click_mama_center_login","","");
			isLogin();
			break;

		default:
			break;
		}
	}
	/**
	 * 从网上获取头像信息加载本地
	 */
	private void setAvatar(){
		JPLog.i(TAG, "change setAvatar = "+JPAPP.avatarUrl);
		// Either the default avatar URL or its 148x148 thumbnail shows the bundled icon at once,
		// with no network load.
		if(JPAPP.avatarUrl.endsWith("/face/default.jpg") || JPAPP.avatarUrl.endsWith("/face/default.jpg_148x148.jpg")){
			avatar.setImageResource(R.drawable.info_icon_p);
			return;
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.info_icon_p)
		.showImageForEmptyUri(R.drawable.info_icon_p)
		.showImageOnFail(R.drawable.info_icon_p)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true).cacheOnDisk(true)
		.build();

		// The image is requested at 94dp square, to match the size used when it is rounded below.
		ImageSize imgSize = new ImageSize(JPUtils.getInstance().dip2px(mContext, 94f), JPUtils.getInstance().dip2px(mContext, 94f));

		imageLoader.loadImage(JPAPP.avatarUrl,imgSize,options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				avatar.setImageResource(R.drawable.info_icon_p);
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				avatar.setImageResource(R.drawable.info_icon_p);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A 47dp corner radius on a 94dp square bitmap is half its side, so the avatar is
				// drawn as a circle.
				avatar.setImageBitmap(JPUtils.getInstance().getRoundedCornerBitmap(loadedImage,  
                		JPUtils.getInstance().dip2px(mContext, 47f), 
                		JPUtils.getInstance().dip2px(mContext, 94f), 
                		JPUtils.getInstance().dip2px(mContext, 94f)));
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				avatar.setImageResource(R.drawable.info_icon_p);
			}
		});
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		switch (resId) {
		case R.id.jp_title_rightLy:
			JPSettingActivity.startSettingAct(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(push_noti > 0){
			JPMainActivity.startMainAct(this);
		}
	}
	
	/**
	 * 显示缓存数据
	 */
	private void showData() {
		
		if (isInit == false) {
			return;
		}
		
		String json_data = JPApiPrefs.getInstance(mContext).getPersonalJson();
		JPLog.i(TAG, "member/personal/center json_data="+json_data);
		// With no cache, refreshAdapter falls back to the list bundled in the assets.
		if (TextUtils.isEmpty(json_data)) {
			refreshAdapter();
			return;
		}else {
			// isInit becomes false even if the cached list is empty; only a non-empty list
			// replaces personalCenteList.
			List<JPPersonalCenterBean> list = (ArrayList<JPPersonalCenterBean>) JsonParser.parseListPersonalCenter(json_data).get("data");
			isInit = false; 
			if (!JPUtils.getInstance().isEmpty(list)) {
				personalCenteList = list;
			}
			refreshAdapter();
		}
	}

	/**
	 * 获取个人数据
	 */
	private void getPersonalData(){
		HttpClientRequest requestHttp = getHttpParam().getCommonRequest();
		requestHttp.request("member/personal/center", new AjaxCallBackProxy<String>(findViewById(R.id.loading), false, true, mContext) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JPLog.i(TAG, "member/personal/center t= " + t);
				// loadSuccessed runs on both success and failure, before any checks on the
				// response.
				loadSuccessed();
				if (TextUtils.isEmpty(t)) {
					return;
				}
				Map<String,Object> responseMap = JsonParser.parseListPersonalCenter(t);
				if(responseMap != null && responseMap.size() > 0){
					String code = (String) responseMap.get("code");
					// Only a "1000" code with a non-empty list changes anything: the raw response
					// is saved as the next cache and pushed into the adapter.
					if("1000".equals(code)){
						List<JPPersonalCenterBean> list = (ArrayList<JPPersonalCenterBean>) responseMap.get("data");
						isInit = false;
						if (!JPUtils.getInstance().isEmpty(list)) {
							JPApiPrefs.getInstance(mContext).savePersonalJson(t);
							// personalAdapter is already set by this point, because showData in
							// onCreate always reaches refreshAdapter, which creates it.
							personalAdapter.setList(list);
							if (personalAdapter != null) {
								personalAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = "+ strMsg);
				loadSuccessed();
			}
		});
	}

	/**
	 * 从assets文件初始化个人信息列表
	 */
	private void initPersonalList() {
		personalCenteList = new ArrayList<JPPersonalCenterBean>();
		String json = JPUtils.getInstance().ReadAssetsDate(mContext, "userPersonCenter.txt", "UTF-8");
		// The list is read from the asset file userPersonCenter.txt; this replaces the empty list
		// made just above.
		personalCenteList = (List<JPPersonalCenterBean>) JsonParser.parseListPersonalCenter(json).get("data");
	}
	
	/**
	 * 刷新个人中心列表
	 */
	public void refreshAdapter() {
		// 初始化适配器
		if (personalAdapter == null) {
			// The adapter is created only once. Later data reaches it through setList in
			// getPersonalData.
			if (JPUtils.getInstance().isEmpty(personalCenteList)) {
				initPersonalList();
			}
			personalAdapter = new JPPersonalAdapter(this, personalCenteList);
			personalListView.setAdapter(personalAdapter);
		}
	}
	
	//刷新购物袋倒计时显示，倒计时进行中则重新通知DownTimerHandler，否则清空显示
	private void refreshShoppingBagTime(){
		// While a countdown runs, postHandler(0, this) registers this activity again so onTick
		// resumes. Otherwise the shopping row's label is blanked.
		if (DownTimerHandler.getInstance().isDowning()) {
			DownTimerHandler.getInstance().postHandler(0, this);
		}else {
			if (personalAdapter!=null) {
				int shoppingPositon = personalAdapter.getShoppingPositon();
				int firstVisiblePosition = personalListView.getFirstVisiblePosition();
				// The adapter position is turned into a child index, because getChildAt only
				// covers visible rows. For example, shopping position 5 with first visible 3 gives
				// child 2. A negative index, meaning the row is scrolled above, is skipped, and a
				// row below the screen gives null.
				int i = shoppingPositon - firstVisiblePosition;
				if (i >= 0) {
					View  view = personalListView.getChildAt(i);
					if (view!=null) {
						tvShoppingTime = (TextView) view.findViewById(R.id.jp_user_time_lable);
						if (tvShoppingTime!=null) {
							tvShoppingTime.setText("");
						}
					}
				}
			}
		}
	}
	
	//倒计时回调
	@Override
	public void onTick(String day, String hour, String minute, String second) {
		if (personalAdapter!=null) {
			JPLog.e("ShoppingPositon", "ShoppingPositon=" + personalAdapter.getShoppingPositon());
			int shoppingPositon = personalAdapter.getShoppingPositon();
			int firstVisiblePosition = personalListView.getFirstVisiblePosition();
			int i = shoppingPositon - firstVisiblePosition;
			if (i >= 0) {
				View  view = personalListView.getChildAt(i);
				if (view!=null) {
					tvShoppingTime = (TextView) view.findViewById(R.id.jp_user_time_lable);
					if (tvShoppingTime!=null) {
						// Only minutes and seconds are shown, as in "04:59"; the day and hour
						// values are not displayed.
						tvShoppingTime.setText(minute + ":"+ second);
					}
				}
			}
		}
	}
	//倒计时结束回调
	@Override
	public void onFinish(boolean autoStop) {
		// This clears the label last found by onTick or refreshShoppingBagTime, which may no
		// longer belong to the shopping row if the list has scrolled.
		if (tvShoppingTime!=null) {
			tvShoppingTime.setText("");
		}
	}
	
	/**
	 * A CountDownTimer that writes into the time label of row pos, using the same visible-child
	 * lookup as onTick. Each tick shows "ing" plus whole seconds left, so 12500 ms shows "ing12",
	 * and the end shows "end".
	 */
	class MyCount extends CountDownTimer {  
		int pos = 0;
		public MyCount(long millisInFuture, long countDownInterval,int pos) {  
			super(millisInFuture, countDownInterval);
			this.pos = pos;
	    }
		@Override  
		public void onFinish() {  
			int firstVisiblePosition = personalListView.getFirstVisiblePosition();
			int i = pos - firstVisiblePosition;
			if (i >= 0) {
				View  view = personalListView.getChildAt(i);
				if (view!=null) {
					TextView tv = (TextView) view.findViewById(R.id.jp_user_time_lable);
					tv.setText("end");
				}
			}
		}
	
		@Override  
		public void onTick(long millisUntilFinished) {
			int firstVisiblePosition = personalListView.getFirstVisiblePosition();
			int i = pos - firstVisiblePosition;
			if (i >= 0) {
				View  view = personalListView.getChildAt(i);
				if (view!=null) {
					TextView tv = (TextView) view.findViewById(R.id.jp_user_time_lable);
					tv.setText("ing" + (millisUntilFinished / 1000));
				}
			}
		}  
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to CallbackContext, so flows started through that
		// SDK receive their results.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}
	
}
