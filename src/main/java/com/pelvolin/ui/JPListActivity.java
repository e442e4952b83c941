/*
 * A fragment that shows a paged product list with an auto-scrolling image banner as the list
 * header. Banner items come from "appads/slide" and list pages come from
 * "product/pelvolin/zhekou", 20 items per request. Pull-to-refresh resets the page to 1, and
 * load-more advances it until a short, empty or "2002" response sets the end flag. The banner
 * advances every 4000 ms only while four flags are all true. Banner selections are counted per id
 * and sent to statistics, with page timing, when the fragment is hidden or paused.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.adapter.ImagePagerAdapter;
import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.JPBrandViewPager;
import com.pelvolin.view.RefreshListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPListActivity extends BaseFragment implements OnBackToTopBtnLinstener,
RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {

	/**
	 * Page name passed to the statistics helpers on resume, visibility and pause.
	 */
	private String page_name = "page_mama_mather";
	private View bannerLayout;
	private RefreshListView mListView;
	private JPListAdapter adapter;
	private TextView noListText;
	private BaseActivity mBaseActivity;
	private Context mContext;
	/**
	 * Set true in onCreateView and false after the first page loads; showData fetches only while
	 * it is true, so later visibility changes do not refetch a loaded list.
	 */
	private boolean isInit;

	protected JSONArray userListJosnAry = new JSONArray();

	/**
	 * Current page number: set to 1 by fresh, incremented by onLoad, and decremented again when a
	 * later page fails with error -99.
	 */
	private int page;
	/**
	 * Set when a page returns fewer than 20 items, no items, or code "2002"; onLoad then stops
	 * requesting.
	 */
	private boolean endlist;

	private JPBrandViewPager banner;
	/**
	 * Index of the dot currently shown disabled, which setCurrentDots re-enables on the next page
	 * change.
	 */
	private int _currentIndex = 0;
	private final int PHOTO_CHANGE_TIME = 4000;
	private ImageView[] _dots;// 滚动图片下边的点点图片
	private LinearLayout banner_dots;// 滚动图片下边的点点图片
	private boolean isShowTips = true;

	/**
	 * Banner id to selection count: the first selection stores 0 and each later one adds 1, so
	 * three selections of one id give 2. recordBannerShow empties it.
	 */
	private Map<String,Integer> bannerMap = new HashMap<String,Integer>();
	/**
	 * Number of banners in the last banner response; used as the modulus in onPageSelected and as
	 * the condition for sending banner statistics.
	 */
	private int count;
	/**
	 * Cache data version for the current list request, read from the local cache database; empty
	 * becomes "0".
	 */
	private String dataversion = "0";
	/**
	 * This flag and the three below must all be true for handleBannerStatue to schedule
	 * auto-scrolling.
	 */
	private boolean isBannerPage = true;
	private boolean isOnResume = true;
	private boolean isSlidingMenuClose = true;
	private boolean isBannerOnTopVisi = true;
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Uses reflection to clear the support Fragment's private child fragment manager after
		// detach; a missing field or access failure is rethrown as RuntimeException.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates the fragment with an empty arguments bundle.
	 */
	public static final JPListActivity newInstance() {
		JPListActivity mFragment = new JPListActivity();
		mFragment.setArguments(new Bundle());
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		JPLog.i(TAG, "JPListActivity onCreateView ");
		view = inflater.inflate(R.layout.jp_list, null);
		mContext = getActivity();
		// mBaseActivity stays null when the host is not a BaseActivity, which setPrePageParams
		// checks.
		if(mContext instanceof BaseActivity){
			mBaseActivity = (BaseActivity) mContext;
		}
		// Set before init so a later showData call performs the first fetch.
		isInit = true;
		init();
		addListener();
		return view;
	}

	private void init(){
		mListView = (RefreshListView) view.findViewById(com.pelvolin.lib.R.id.jp_list);
		noListText = (TextView) view.findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
		// The banner is inflated separately and added as a list header, so it scrolls with the
		// items.
		bannerLayout = LayoutInflater.from(mContext).inflate(R.layout.jp_list_banner,null);
		banner = (JPBrandViewPager) bannerLayout.findViewById(R.id.jp_banner);
		banner_dots = (LinearLayout) bannerLayout.findViewById(R.id.jp_banner_dots);
		mListView.addHeaderView(bannerLayout);
		RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)mListView.getLayoutParams();
		params.topMargin = - JPUtils.getInstance().dip2px(mContext, 8);
		mListView.setLayoutParams(params);
		mListView.setPadding(0, 0, 0, 0);
	}
	
	private void addListener(){
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		
		// Casts the host to JPMainActivity; menu open and close update isSlidingMenuClose and
		// re-evaluate auto-scrolling.
		SlidingMenu slidingMenu = ((JPMainActivity)mContext).getSlidingMenu();
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				isSlidingMenuClose = true;
				handleBannerStatue();	
			}
		});
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				isSlidingMenuClose = false;
				handleBannerStatue();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		JPLog.i(TAG, "onResume getUserVisibleHint() = " + getUserVisibleHint());
		// Data and page info are handled only when this fragment is the page the user sees.
		if(getUserVisibleHint()){
			showData();
			JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		}
		isOnResume = true;
		handleBannerStatue();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		JPLog.i(TAG, "JPListActivity setUserVisibleHint = " + isVisibleToUser);
		if (isVisibleToUser) {
			showData();
			JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
		}else{
			// When hidden after a start time was recorded, page timing is sent, the previous-page
			// source is cleared, and banner counts are flushed if any banners exist.
			if(!TextUtils.isEmpty(starttime)){
				JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
				JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
				JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
				setPrePageParams();
				if (count > 0) {
					JPStatistical.getInstance().sendBnanerStatistData(mContext, recordBannerShow());
				}
			}
		}
		// The flag is updated before handleBannerStatue so scrolling stops as soon as the page is
		// hidden.
		isBannerPage = isVisibleToUser;
		handleBannerStatue();
	}

	private void setPrePageParams(){
		if(mBaseActivity != null){
			mBaseActivity.setSource("");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		JPLog.i("banner", "onPause getUserVisibleHint() = " + getUserVisibleHint());
		// Same reporting as on hiding, done only if the fragment was visible when paused.
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
			JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
			JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
			setPrePageParams();
			if (count > 0) {
				JPStatistical.getInstance().sendBnanerStatistData(mContext, recordBannerShow());
			}
		}
		isOnResume = false;
		handleBannerStatue();
	}
	
	private void handleBannerStatue(){
		// Removing first keeps at most one pending post, because runnable reposts itself; a new
		// post is made only when every flag allows it.
		mHandler.removeCallbacks(runnable);
		if (isBannerPage && isOnResume && isSlidingMenuClose && isBannerOnTopVisi) {
			mHandler.postDelayed(runnable, PHOTO_CHANGE_TIME);
		}
	}
	
	/***
	 * 记录banner位图片的日志
	 */
	private JSONArray recordBannerShow() {
		
		// Returns an empty array when no selection was recorded.
		JSONArray bannerArray = new JSONArray();
		
		if (bannerMap != null && bannerMap.size() > 0) {
			Iterator<Map.Entry<String, Integer>> it = bannerMap.entrySet().iterator();
			JSONObject obj;
			while (it.hasNext()) {
				Map.Entry<String, Integer> entry = it.next();
				// Extra parameter is "id_count", for example "12_2" for banner 12 selected three
				// times.
				String extend_params = entry.getKey() + "_" + entry.getValue();
				obj = JPStatistical.getInstance().bannerShowStatist(mContext, "", "show_home_banner",
						starttime, endtime, "1", extend_params,
						JPStatistParams.getInstance().getPage_name(),
						JPStatistParams.getInstance().getPage_extend_params(),
						JPStatistParams.getInstance().getPre_page(),
						JPStatistParams.getInstance().getPre_extend_params());
				bannerArray.put(obj);
			}
			// Cleared so the next report counts only new selections.
			bannerMap.clear();
			return bannerArray;
		}
		return bannerArray;
	}
	
	private void showData() {
		if(isInit){
			bannerData();
			fresh(true);
		}
	}

	private void bannerData(){
		// Failures are ignored, leaving the banner as it was.
		HttpClientRequest client = HttpClientParam.getInstance(mContext).startBanner(true);
		client.request("appads/slide",new AjaxCallBackProxy<String>(null,false){

			@Override
			public void onSuccess(String t) {
				JPLog.i("", "appads/slide t=" + t);
				Map<String,Object> resultMap = JsonParser.parseMainBanner(t);
				// count and the banner view change only when the response contains a data list.
				if(resultMap.size() != 0){
					List<Map<String, Object>> codemap = (List<Map<String, Object>>) resultMap.get("data");
					if(codemap != null){
						count = codemap.size();
						setBannerView(codemap);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,View.OnClickListener listener, int img,boolean showTips) {
				
			}
		});
	}
	
	private void setBannerView(final List<Map<String, Object>> codemap){
		ViewGroup.LayoutParams viewParam = banner.getLayoutParams();
		if (codemap.size() > 0) {
			// Height follows a 186:480 ratio of screen width in integer math, e.g. width 1080
			// gives 1080*186/480 = 418; an empty list collapses the banner to 0.
			viewParam.height = JPUtils.getInstance().getWidth(mContext) * 186 / 480;
		}else{
			viewParam.height = 0;
		}
		banner.setLayoutParams(viewParam);
		banner.setAdapter(new ImagePagerAdapter((Activity) mContext, codemap,ImageLoaderUtil.getInstance().getSpecialOptions()));  //加载图片
		banner.setOnPageChangeListener(new MyPageChangeListener(codemap)); //页面监听
		initDots(codemap.size());
		// Starts at size*100, e.g. 300 for 3 banners, which maps to banner 0 through position %
		// count.
		banner.setCurrentItem(codemap.size()*100);
		// Hands the banner the same handler, runnable and interval used by handleBannerStatue.
		banner.setHandler(mHandler, runnable, PHOTO_CHANGE_TIME);
	}
	/**
	 * 滚动图片事件监听
	 * 
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private List<Map<String, Object>> codemap;
		public MyPageChangeListener(List<Map<String, Object>> codemap){
			this.codemap = codemap;
		}
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageSelected(int position) {

			JPLog.i("banner", "onPageSelected_Position:" + position
					% count);
			// position % count turns the pager position into a banner index, e.g. 301 with 3
			// banners gives 1.
			setCurrentDots(position % count);
			if (codemap != null && codemap.size() > 0) {
				String id = (String) codemap.get(position % count).get("id");
				if (bannerMap.get(id) != null) {
					bannerMap.put(id, bannerMap.get(id) + 1);
				} else {
					bannerMap.put(id, 0);
				}
			}
		}
	}
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Advances one item and reschedules itself every 4000 ms until handleBannerStatue
			// removes it.
			int index = banner.getCurrentItem();
			
			banner.setCurrentItem(index+1);
			
			mHandler.postDelayed(runnable, PHOTO_CHANGE_TIME);
		}
	};
	/**
	 * 初始化滚动图片下边的点
	 */
	private void initDots(int length) {
		banner_dots.removeAllViews();
		
		// Dots are hidden when there are zero or one banners.
		if(length > 1){
			banner_dots.setVisibility(View.VISIBLE);
		}else{
			banner_dots.setVisibility(View.GONE);
		}
		_dots = new ImageView[length];
		// Dots are 6dp squares sharing one LayoutParams object.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(JPUtils.getInstance().dip2px(mContext, 6),JPUtils.getInstance().dip2px(mContext, 6));
		for (int i = 0; i < length; i++) {
			ImageView dotsImage = new ImageView(mContext);

			if(i!=length-1){
				params.setMargins(0, 0,JPUtils.getInstance().dip2px(mContext, 6), 0);
			}
			dotsImage.setImageResource(R.drawable.jp_dots);

			dotsImage.setLayoutParams(params);

			_dots[i] = dotsImage;
			_dots[i].setTag(i);
			_dots[i].setEnabled(true);

			banner_dots.addView(_dots[i]);
		}
		// With more than one banner, dot 1 starts disabled and _currentIndex records it so the
		// next change re-enables it.
		if(length > 1){
			_currentIndex = 1; //初始化为第二个点
			_dots[_currentIndex].setEnabled(false);
		}
		
	}
	/**
	 * 切换banner点，点也随着切换
	 * @param position
	 */
	private void setCurrentDots(int position) {
		// Disables the new dot, then re-enables the previous one and records the new index.
		if(position >=0){
			_dots[position].setEnabled(false);
			_dots[_currentIndex].setEnabled(true);
			_currentIndex = position;
		}
	}

	private void addMoreList(List<JPListResultBean> list){
		// Nothing is appended until the first page has created the adapter.
		if(list == null || adapter == null){
			return;
		}
		for(int i = 0; i < list.size(); i ++){
			adapter.addMore(list.get(i));
		}

	}

	/**
	 * Kept as a field so response callbacks can reissue the same request.
	 */
	private HttpClientRequest requestHttp;
	private void initListView(List<JPListResultBean> list) {
		// The first load creates the adapter; later first-page loads replace its list.
		if(adapter == null){
			adapter = new JPListAdapter((Activity)mContext, list, ImageLoaderUtil.getInstance().getDefaultOptions());
			adapter.setJiuList(true);
			mListView.setAdapter(adapter);
		}else{
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	private void getData(final Integer _page,boolean isShowProgress){
		View mView = null;
		// The field page is used here and in the request below, and _page, the page this request
		// asks for, in its callback. The loading view is shown only for the first page.
		if(page ==  1){
			// Passed to the callback proxy as the loading view.
			mView = view.findViewById(R.id.loading);
		}
		if(_page == 1){
			// A first-page request clears the list's end state.
			mListView.unEnd();
		}
		
		// The cache key combines path, category and page.
		String cache_key = HttpClientRequest.getCache_Key("product/pelvolin/zhekou","muying" ,page,"");
		dataversion = JPDBUtils.getInstance().queryCacheDataversion(cache_key);
		JPLog.i("","cache_key=" + cache_key+", dataversion=" + dataversion);
		
		if(TextUtils.isEmpty(dataversion)){
			dataversion = "0";
		}
		// Second argument is 1 for a user who is not old and 0 otherwise; 20 items are requested
		// per page.
		if (!JPUtils.getInstance().isOldUser(mContext)) {
			requestHttp = HttpClientParam.getInstance(mContext)
					.getZheKouList(dataversion,1,"muying", page, 20, true);
		} else {
			requestHttp = HttpClientParam.getInstance(mContext)
					.getZheKouList(dataversion,0,"muying", page, 20, true);
		}
		requestHttp.setCache_page(Integer.MAX_VALUE);
		requestHttp.request("product/pelvolin/zhekou",true,new AjaxCallBackProxy<String>(mView, isShowProgress,false,mContext) {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				isShowTips = true;
				JPLog.i(TAG,"(all)product/pelvolin/zhekou t = " + t );
				loadSuccessed();
				// _page is the page this request asked for, even if page has changed since.
				if(_page == 1){
					mListView.onRefreshComplete();
				}
				if (!"".equals(t)) {

					Map<String, Object> responseMap = JsonParser.parseCommonListNew(t.toString());
					if (responseMap != null && responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String msg = (String) responseMap.get("msg");
						// "1000" is success, "2002" ends the list with the server message, and
						// "13001", an empty body or an unparsable response reissue the same
						// request with this callback; any other code shows a toast with the
						// message.
						if(code.equals("1000")){
							List<JPListResultBean> list = (List<JPListResultBean>) responseMap.get("data");
							if(!JPUtils.getInstance().isEmpty(list)){
								noListText.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								if(_page == 1){
									// Clearing isInit stops showData from fetching again once the
									// first page has arrived.
									isInit = false;
									mListView.onRefreshComplete();
									initListView(list);
									// Fewer than 20 items means no later page.
									if (list.size() < 20) {
										endlist = true;
									}
								}else if(_page > 1){
									addMoreList(list);
									if(adapter != null){
										adapter.notifyDataSetChanged();
									}
								}
							}else{
								endlist = true;
								if(_page == 1){
									mListView.onRefreshComplete();
									setNoListText(null);
								}
							}
						}else if("2002".equals(code)){
							endlist =true;
							if(_page == 1){
								setNoListText(msg);
							}
						}else if("13001".equals(code)){
							requestHttp.request("product/pelvolin/zhekou",true,true,this);
						}else{
							JPUtils.getInstance().showShort("数据获取错误：" + msg, mContext);
						}
					}else{
						requestHttp.request("product/pelvolin/zhekou",true,true,this);
					}
				}else{
					requestHttp.request("product/pelvolin/zhekou",true,true,this);
				}
				JPLog.i(TAG,"endList = " + endlist);
				// Runs after every branch so the end state and load-more completion are always
				// applied.
				if (endlist) {
					mListView.isEnd();
				}
				if(_page > 1){
					mListView.onLoadComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,View.OnClickListener listener, int img,boolean showTips) {
				JPLog.i(TAG,"onFailure strMsg = " + strMsg);
				loadSuccessed();
				// Only error -99 is shown to the user; any other error reissues the request.
				if(errorNo == -99){
					if(_page == 1){
						mListView.onRefreshComplete();
						mListView.setVisibility(View.GONE);
						noListText.setVisibility(View.GONE);
						View.OnClickListener listener1 = new SingleClickEvent() {
							@Override
							public void singleClick(View v) {
								bannerData();
								fresh(true);
							}
						};
						// The final argument is false on the first failure and true on repeated
						// failures, until a success resets isShowTips; the retry listener reloads
						// banner and list.
						super.onFailure(t,errorNo,strMsg,listener1,img,isShowTips ? false : true);
						isShowTips = false;
					}
					else if(_page > 1){
						mListView.onLoadComplete();
						// The page is rolled back so the next onLoad requests the same page again.
						page = page - 1;
						showCommonFailureToast();
					}
				}else{
					requestHttp.request("product/pelvolin/zhekou",true,true,this);
				}
			}

		});
	}

	private void setNoListText(String tips){
		mListView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		// An empty message falls back to the default no-goods string.
		if(TextUtils.isEmpty(tips)){
			noListText.setText(mContext.getResources().getString(R.string.no_goods_notice));
		}else{
			noListText.setText(JPUtils.getInstance().formatWrapString(tips));
		}
	}

	private void fresh(boolean isShowProgress) {
		// Resets paging and the end flag before requesting page 1.
		page = 1;
		endlist = false;
		getData(page, isShowProgress);
	}

	@SuppressLint("NewApi")
	@Override
	public void backToTopBtn() {
		if (mListView != null) {
			// Smooth scroll needs API 11 or later; older versions jump to the top.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mListView.smoothScrollToPositionFromTop(0, 0, 100);
			} else {
				mListView.setSelection(0);
			}
		}
	}

	@Override
	public void onLoad() {
		// Once the end flag is set, load-more only completes without requesting.
		if(!endlist){
			page++;
			getData(page,false);
		}else{
			mListView.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the banner and the first page without a progress view.
		bannerData();
		fresh(false);
	}


}
