/*
 * Shows the home screen: a tab strip bound to a ViewPager whose tabs come from a menu JSON
 * response. On the first resume, showData reads the cached menu. If a cache exists, tabs are built
 * from it after 100 ms and the network request fires after 1 s only to refresh the saved copy.
 * Without a cache, tabs are built when the request succeeds or fails. tabList drives linkSort
 * (link value to pager position) and mFragments (one fragment per tab), so both must be rebuilt
 * together through setTabAndPager. Also handles the title logo and corner picture jumps, the
 * sliding menu, double-back exit, and a red dot on the tab whose link is "4".
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.bean.MenuMainBean;
import com.pelvolin.bean.PicLogo;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistHanlder;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseMenuActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.TaoBaoControlUtil;
import com.pelvolin.util.UserUtil;
import com.pelvolin.view.ViewPagerIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tae.sdk.callback.CallbackContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * JPMainActivity - 首页
 *
 */
public class JPMainActivity extends BaseMenuActivity implements TitleBar.TitleItemClickLinstener,
                                                                ViewPagerIndicator.OnVPICommonListener,
                                                                ViewPagerIndicator.OnRedHotListener {

	
	/**
	 * Matched against the fromWhere extra in onResume; when equal and the sliding menu is open,
	 * the menu is closed once and fromWhere resets to 0.
	 */
	private static final int FROM_MENU = 0x01;
	// 菜单数据的缓存key
	private final String MENU_CACHE_URL = "setting/menu"; 
	
	private Context mContext;
	private View view;
	
	// tabview
	private ViewPagerIndicator mViewPagerIndicator;
	private ViewPager mViewPager;
	private PagerAdapter fragmentAdapter;
	private ArrayList<Fragment> mFragments;
	/**
	 * Default tabs used when no menu data exists; paired by index with TAB_CONTENT_INDEX, e.g.
	 * "明日预告" with link "4".
	 */
	private String[] TAB_CONTENT = { "母婴特卖", "精选品牌", "明日预告" };
	// tab对应的link值
	private String[] TAB_CONTENT_INDEX = { "1", "2", "4" };
	/**
	 * Set by initRedHot to the pager index of the link "4" tab; handleRedHotTab only records a
	 * click for this index.
	 */
	private int YUGAO_POSITION = 0;
	
	// 首页推荐图
	private ImageView jp_main_home_pic;
	
	// 购物车和我
	private ImageView personBtn, favorBtn;
	
	private List<MenuMainBean> tabList;
	/**
	 * Links of tabList in tab order, so indexOf(link) yields the pager position used by
	 * setViewPagerIndex.
	 */
	private List<String> linkSort;
	// 标题栏的图片布局
	private PicLogo hometitle;
	private PicLogo homepic;
	
	private String classify;

	// 是否为刚启动
	private boolean isInit;
	/**
	 * True while tabs were built from the cache and the pending menu request should only refresh
	 * the stored response; both request callbacks reset it to false.
	 */
	private boolean isJustRefreshLocalSave;

	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms exits.
	 */
	private long exitTime = 0;
	/**
	 * Nonzero when opened from a push; setTabAndPager then selects the tab whose link equals tab
	 * and clears it to 0.
	 */
	private int push_noti = 0;
	private int fromWhere = 0;
	private int tab = 0;
	
	// handle
	private Handler h = new Handler();
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is set because a plain Context, unlike an Activity, cannot start an
	 * activity without a task.
	 */
	public static void startMainAct(Context mContext) {
		Intent intent = new Intent(mContext, JPMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public static void startMainAct(Activity activity) {
		Intent intent = new Intent(activity, JPMainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	/**
	 * A fromWhere of FROM_MENU makes onResume close the sliding menu if it is showing.
	 */
	public static void startMainAct(Activity activity, int fromWhere) {
		Intent intent = new Intent(activity, JPMainActivity.class);
		intent.putExtra("fromWhere", fromWhere);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}
	
	/**
	 * tab is a link value such as "1", "2" or "4", not a pager index. NEW_TASK and the push extras
	 * are added only when push_noti is nonzero.
	 */
	public static Intent getMainActIntent(Context mContext, int push_noti,
			int tab, String source) {
		Intent intent = new Intent(mContext, JPMainActivity.class);
		intent.putExtra("tab", tab);
		if (push_noti != 0) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("push_noti", push_noti);
			intent.putExtra("source", source);
		}
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_main);
		mContext = this;
		
		AliBaiChuanUtils.getInstance().setBCSessionListen(this);
		// 友盟统计
		JPUmeng.getInstance().onEvent(mContext, "Start_Mainactivity_Touch");
		// Deletes statistics rows older than 20 days: 20*24*3600*1000 = 1,728,000,000 ms, which
		// still fits in an int, subtracted from the current time shifted by the stored delta time.
		if (JPAPP.sIsFirstToday) {
			// 保留最近的20天数据
			long time = (System.currentTimeMillis() + ConfigPrefs.getInstance(mContext).getDeltatime() - 20 * 24 * 3600 * 1000);
			JPDBUtils.getInstance().deleteStatistLogByTime(time);
		}
		// The statistics handler runs unless the policy is "0"; onDestroy removes it.
		if(!"0".equals(ConfigPrefs.getInstance(mContext).getPolicy())){
			StatistHanlder.getInstance(getApplicationContext()).postHandler();
		}
		// Lets the first onResume load the menu; showData clears it, so later resumes do not
		// rebuild the tabs.
		isInit = true;
		Intent intent = getIntent();
		push_noti = intent.getIntExtra("push_noti", 0);
		tab = intent.getIntExtra("tab", 0);
		fromWhere = intent.getIntExtra("fromWhere", 0);
		source = intent.getStringExtra("source");
		
		JPAPP.appticks = JPUtils.getInstance().getAppTicks(mContext );
		// 如果有登录账户信息，则进行一次登录
		if(JPAPP.isLogin){
			UserUtil.getInstance().autoLogin(this);
		} else {
			// 未登录时执行检测更新
			new JPVersionCheckUtil(this).checkVerData(false);
		}
		
		init();
	}

	/**
	 * Binds the header views and click listeners. The title logo and corner picture come from
	 * TaoBaoControlUtil, and the corner image is hidden when there is no picture.
	 */
	private void init() {
		mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
		jp_main_home_pic = (ImageView) findViewById(R.id.jp_main_home_pic);
		jp_main_home_pic.setOnClickListener(this);

		view = findViewById(R.id.jp_user_favor_entry);
		personBtn = (ImageView) view.findViewById(R.id.jp_main_person);
		personBtn.setOnClickListener(this);
		favorBtn = (ImageView) view.findViewById(R.id.jp_main_favor);
		favorBtn.setOnClickListener(this);
        
		hometitle = TaoBaoControlUtil.getInstance().gethomeTitle();
		if (hometitle != null) {
			// 显示标题栏logo
			getTitleBar().setCenterLogo(hometitle.getLogo());
		}
		
		homepic = TaoBaoControlUtil.getInstance().gethomepic();

		if (homepic != null) {
			jp_main_home_pic.setVisibility(View.VISIBLE);
			sethomePic(homepic.getLogo());
		} else {
			jp_main_home_pic.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		JPLog.i(TAG, TAG + "onResume");
		// 返回首页后不允许滑动返回
		setSwipeBackEnable(false);
		setGiftNotice();
		/**
		 * 此方法进行数据处理
		 */
		showData();
		
		// The menu is closed and fromWhere reset only if the menu is actually showing.
		if (FROM_MENU == fromWhere) {
			if (getSlidingMenu().isMenuShowing()) {
				toggle();
				fromWhere = 0;
			}
			
		}
		
	}
	
	/**
	 * Re-reads the extras on reuse. A push selects the tab by link value; otherwise the pager
	 * returns to the first page. The first fragment is then asked to scroll its list to the top.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			push_noti = intent.getIntExtra("push_noti", 0);
			tab = intent.getIntExtra("tab", 0);
			fromWhere = intent.getIntExtra("fromWhere", 0);
		}
		
		if (push_noti != 0 && mViewPager != null) {
			setViewPagerIndex(String.valueOf(tab));
		} else {
			if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
				mViewPager.setCurrentItem(0);
			}
		}
		
		if (!JPUtils.getInstance().isEmpty(mFragments)){
			((OnBackToTopBtnLinstener)mFragments.get(0)).backToTopBtn();
		}
	}

	@Override
	protected void updateUIAfterLoginSuccess() {
		setGiftNotice();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatistHanlder.getInstance(getApplicationContext()).removeHandler();
	}

	public void setGiftNotice() {
		
		// 有通用红点提示
		getTitleBar().setTitleLeftImg(true);
		
	}

	/**
	 * Cached path: data.menu becomes tabList, tabs are built after 100 ms, and the request follows
	 * at 1000 ms as a background refresh. Uncached path: the left menu is initialised and the
	 * request is made at once, with tabs built in its callback.
	 */
	private void showData() {
		if (isInit) {
		    String json_data = JPDBUtils.getInstance().queryCacheJsonByPassTime(MENU_CACHE_URL);
			JPLog.i(TAG, "setting/pelvolin/menu json_data="
							+ json_data);
			if(!TextUtils.isEmpty(json_data)){
			    Map<String, Object> codemap = (Map<String, Object>) JsonParser.parseListNew(json_data).get("data");
				// Empty or missing data leaves tabList null, so setTabAndPager falls back to the
				// default tabs.
				if(codemap != null && codemap.size() != 0){
					tabList = (ArrayList<MenuMainBean>) codemap.get("menu");	
				} else {
					tabList = null;
				}
				JPLog.infoList("mymenu", "tabList*** cache", tabList);
				isInit = false;
				isJustRefreshLocalSave = true;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						setTabAndPager();
					}
				}, 100);
				// 延迟1秒进行请求
				handler.postDelayed(new Runnable() {
					public void run() {
						getTabData();
					}
				}, 1000);
			} else {
				// 初始化左侧侧栏
				mFrag.initMenuLeftList();
				getTabData();
			}


		}
	}

	/**
	 * isJustRefreshLocalSave == true 从缓存读取封装菜单
	 * isJustRefreshLocalSave == false 从网络读取封装菜单
	 */
	private void setTabAndPager() {
		// A network-built menu refreshes the left list; a cache-built one initialises it.
		if (!isJustRefreshLocalSave) {
			mFrag.refreshMenuLeftList();
		} else {
			mFrag.initMenuLeftList();
		}
		if (JPUtils.getInstance().isEmpty(tabList))
			initTabList();
		// linkSort must be rebuilt before setViewPagerIndex below, which looks the push tab up in
		// it.
		getTabLink();
		// Tab绑定ViewPager	
		mViewPager = (ViewPager)findViewById(R.id.pager);
		
		int tabSpacing = JPUtils.getInstance().dip2px(mContext, 40);
		int cursorPadding = JPUtils.getInstance().dip2px(mContext, 8);
		 mViewPagerIndicator.setParams(tabSpacing, cursorPadding , getTabContent(), mViewPager, true, this, this);
		 
		 // The adapter constructor rebuilds mFragments from the current tabList, so it has to come
		 // after the fallback above.
		 fragmentAdapter = new JPMainFragmentAdapter(getSupportFragmentManager());// Fragment适配器
	     mViewPager.setAdapter(fragmentAdapter);
	     // With the limit set to the tab count, every tab's fragment stays alive when the user
	     // swipes away.
	     mViewPager.setOffscreenPageLimit(tabList.size());// 设置缓存的Fragment个数
	     if(push_noti > 0){
	    	 push_noti = 0;
	    	 setViewPagerIndex(String.valueOf(tab));
	     } else {
			mViewPager.setCurrentItem(0);
	     }
	}
	
	/**
	 * 获取tab标题内容
	 * @return
	 */
	private String[] getTabContent(){
		// One title per tab, in tabList order, for the indicator.
		String[] TabContentArr = new String[tabList.size()];
		for(int i = 0; i < TabContentArr.length ; i++){
			TabContentArr[i] = tabList.get(i).getTitle();
		}
		return TabContentArr;
	}

	
	/**
	 * position is a link value. With the default tabs, "4" gives index 2. An unknown link gives -1
	 * and nothing happens; a null linkSort keeps index 0, the first page.
	 */
	public void setViewPagerIndex(String position) {
		int index = 0;
		if (linkSort != null) {
			index = linkSort.indexOf(position);
		}
		// 必须大于等于0
		if (index >= 0 && mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}

	}
	
	/**
	 * Selects the first tab whose link equals tab; no match leaves the pager unchanged.
	 */
	public void setViewPagerTab(String tab) {
		if (mViewPager == null || TextUtils.isEmpty(tab) || JPUtils.getInstance().isEmpty(tabList) ) {
			return;
		} else {
			for (int i = 0; i < tabList.size(); i++){
				if(tab.equals(tabList.get(i).getLink())){
					mViewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * (预告)是否显示红点
	 */
	private boolean isShowYuGaoRedHot() {
		boolean showNotice = false;
		// preDay is the local day number of the last click on the tab. nowDay is the local hour
		// count, so nowDay/24 is the day and nowDay%24 the hour. Example: a later day at hour 17
		// gives true; hour 22, or the same day as the click, gives false.
		long preDay = (prefs.getClickTomorrowTime()  + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24 ;
		long nowDay = (System.currentTimeMillis()  + TimeZone.getDefault().getRawOffset()) / 1000  / 3600;
		if (nowDay / 24 > preDay
				&& nowDay % 24 >= 16
				&& nowDay % 24 < 22) {
			showNotice = true;
		}
		return showNotice;
	}
	
	/**
	 * Builds tabList from TAB_CONTENT and TAB_CONTENT_INDEX pairwise.
	 */
	private void initTabList(){
		if (JPUtils.getInstance().isEmpty(tabList)) {
			tabList = new ArrayList<MenuMainBean>();
			for (int i = 0; i < TAB_CONTENT.length; i++) {
				tabList.add(new MenuMainBean(TAB_CONTENT[i],
						TAB_CONTENT_INDEX[i]));
			}
		}
	}
	
	/**
	 * An empty tabList leaves linkSort as it was.
	 */
	private void getTabLink(){
		if (!JPUtils.getInstance().isEmpty(tabList)) {
			linkSort = new ArrayList<String>();
			for (int i = 0; i < tabList.size(); i++) {
				linkSort.add(tabList.get(i).getLink());
			}
		}
	}
	
	/**
	 * Requests the menu. On code "1000", tabList is replaced only for a foreground request, the
	 * left menu and points-mall lists are saved to prefs, and the whole response is cached for
	 * next launch.
	 */
	private void getTabData() {
		HttpClientRequest requestHttp = getHttpParam().getCommentInfo();
		requestHttp.request("setting/pelvolin/menu", new AjaxCallBackProxy<String>( findViewById(R.id.loading),!isJustRefreshLocalSave) {
			@Override
			public void onSuccess(String t) {
				JPLog.i(JPMainActivity.this.TAG, "setting/pelvolin/menu t= " + t);
				loadSuccessed();
				ArrayList<MenuLeftBean> menuLeftList = null;
				ArrayList<MenuLeftBean> pointsMallList = null;

				if (!TextUtils.isEmpty(t)) {
					Map<String, Object> responseMap = JsonParser.parseListNew(t);// 通过json解析得到map
					if (responseMap != null && responseMap.size() > 0) {
						
						String code = (String) responseMap.get("code");
						// 1000表示正常返回值
						if ("1000".equals(code)) {
							Map<String, Object> codemap = (Map<String, Object>) responseMap.get("data");
							if (codemap == null || codemap.size() == 0) {
							} else {
								if (!isJustRefreshLocalSave)
									tabList = (ArrayList<MenuMainBean>) codemap.get("menu");
								menuLeftList = (ArrayList<MenuLeftBean>) codemap.get("menuleft");
								pointsMallList = (ArrayList<MenuLeftBean>) codemap.get("pointsMall");
							}
							JPLog.i("mymenu", "t*** save  " + t);
							
							JPLog.infoList("mymenu", "menuLeftList*** save", menuLeftList);
							JPLog.infoList("mymenu", "pointsMallList*** save", pointsMallList);
							// 缓存一天
							JPDBUtils.getInstance().insertCacheData(MENU_CACHE_URL, t, 86400000L);
							JPApiPrefs.getInstance(mContext).saveMenuLeftBeanList(menuLeftList, JPApiPrefs.LEFTMENU_PREFIX);
							JPApiPrefs.getInstance(mContext).saveMenuLeftBeanList(pointsMallList, JPApiPrefs.POINTSMALL_PREFIX);
						}
					}
				}
				
				// A foreground request builds the tabs 100 ms later even if the response was
				// unusable, in which case the defaults are used. A background request just clears
				// the flag, because the tabs already exist.
				if (!isJustRefreshLocalSave) {
					isInit = false;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							setTabAndPager();
						}
					}, 100);
				} else {
					isJustRefreshLocalSave = false;
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,
					View.OnClickListener listener, int img, boolean showTips) {
				JPLog.i(JPMainActivity.this.TAG, "onFailure strMsg = " + strMsg);
				loadSuccessed();

				// menu接口请求失败，重置menu页面
				if (!isJustRefreshLocalSave) {
					setTabAndPager();
				} else {
					isJustRefreshLocalSave = false;
				}
			}
		});
	}
	
	/**
	 * The corner picture opens its target and logs its id. The shopping-bag click is only logged
	 * when logged in. The person button opens the user screen, and the favor button opens the
	 * native cart.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 首页右上角商品
		case R.id.jp_main_home_pic:
				if (homepic == null) {
					return;
				} else {
					jump(homepic);
					statistical.actionStatist(mContext, "click_ad_rightcorner", String.valueOf(homepic.getId()),source);
				}
				break;
			case R.id.jp_main_layout_shoppingbag:
				// 已登录时统计购物车点击
				if (isLogin()) {
					statistical.actionStatist(mContext, "click_home_shoppingbag", "",
							source);
				} 
				break;
			case R.id.jp_main_person:
				JPUserActivity.startUserAct(mContext, false);
				JPStatistical.getInstance().actionStatist(mContext, "click_mama_center", "","");
				break;
			case R.id.jp_main_favor:
				JPStatistical.getInstance().actionStatist(mContext, "click_mama_cart", "","");
				AliBaiChuanUtils.getInstance().startNativeOrCart(this);
				break;

		}
	}
	

	
	/**
	 * The nav button toggles the sliding menu; the logo opens hometitle's target and logs its id.
	 */
	@Override
	public void disposeTitleBarBtn(int resId) {
		switch (resId) {
			case R.id.jp_title_back:
				// 统计点击导航按钮
				statistical.actionStatist(mContext, "click_mama_nav", "", source);
				// 切换侧边栏
				getSlidingMenu().toggle();
				break;
			case R.id.jp_title_logo:
				if (hometitle == null) {
					return;
				} else {
					jump(hometitle);
					statistical.actionStatist(mContext, "click_ad_top", String.valueOf(hometitle.getId()),source);
				}
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: close an open menu, else go back to the first tab, else show
		// the exit toast, else exit. Example on the first tab with the menu closed: presses at 0
		// ms and 1500 ms show the toast and then exit; a second press at 2500 ms shows the toast
		// again.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 菜單开着
			if(getSlidingMenu().isMenuShowing()){
			    toggle();
			}else if(!(mViewPager==null) && mViewPager.getCurrentItem()!=0){
			    mViewPager.setCurrentItem(0);
			}
			else if ((System.currentTimeMillis() - exitTime) > 2000) {
				JPUtils.getInstance().showShort(R.string.exit_toast, mContext);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				JPAPP.getInstance().exit();		
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void toggle() {
        getSlidingMenu().toggle();
    }
	
	/**
	 * An empty URL leaves the current image in place.
	 */
	public void sethomePic(String url) {
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, jp_main_home_pic,
					ImageLoaderUtil.getInstance().getCenterLogoOptions(), null);
		}
	}


	/**
	 * Type 1 opens a sort list using the link and title; type 2 opens the link in a web view.
	 * Other types, or an empty link, do nothing.
	 */
	public void jump(PicLogo logo) {
		if (logo == null || TextUtils.isEmpty(logo.getLink()))
			return;

		if (1 == logo.getType()) {
			JPSortListActivity.startSortListAct(this, new JPClassesBean(logo.getLink(), logo.getTitle()), true);
		} else if (2 == logo.getType()) {
			JPWebViewActivity.startWebViewAct(mContext, logo.getLink(), 0, false, JPWebViewActivity.FLAG_WEBVIEW_ACTIVE);
		}
	}

	/**
	 * On the first tab a swipe anywhere can open the side menu; on other tabs only an edge swipe
	 * does, leaving page swipes to the pager.
	 */
	public void setCanSliding(int position) {
		if (position == 0) {
			// 全屏可滑出侧边栏
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		} else {
			// 仅边缘可滑出侧边栏
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}
	}

	/**
	 * Records the selected tab's item and adjusts how the menu can be swiped open.
	 */
	@Override
	public void refreshTabPosition(int position) {
		classify = tabList.get(position).getItem();
		setCanSliding(position);
		JPLog.i("vpi", "main refreshTabPosition:" + classify);
	}
	
	@Override
	public void doStatisticalWhenClickTab(int position) {
		
	}

	/**
	 * 点击当前已有的Tab，列表回到顶部
	 */
	@Override
	public void clickCurrTab(int position) {
		// Only fragments implementing OnBackToTopBtnLinstener are scrolled to the top.
		Fragment curFrag = mFragments.get(position);
		if(curFrag != null && curFrag instanceof OnBackToTopBtnLinstener)
			((OnBackToTopBtnLinstener)curFrag).backToTopBtn();
	}
	

	

	/**
	 * Creates the fragments once in its constructor, indexed like tabList. Links "1", "2" and "4"
	 * map to the native list screens, and any other link is loaded in a web view fragment. getItem
	 * returns these prebuilt instances.
	 */
	class JPMainFragmentAdapter extends FragmentPagerAdapter {
        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
           
    		mFragments = new ArrayList<Fragment>();
    		
			for (int i = 0; i < tabList.size(); i++) {
				if("1".equals(tabList.get(i).getLink())){// add JPListActivity
					mFragments.add(JPListActivity.newInstance());
				} else if("2".equals(tabList.get(i).getLink())){// add JPBrandZkListActivity
					mFragments.add(JPBrandZkListActivity.newInstance());
				} else if("4".equals(tabList.get(i).getLink())){// add JPYuGaoListActivity
					mFragments.add(JPYuGaoListActivity.newInstance());
	
				} else {
					mFragments.add(JPWebViewFragment.newInstance(tabList.get(i).getLink(),0,"",""));
				}
			}
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments.get(pos);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

	@Override
	public void initRedHot(int i) {
		// Remembers where the link "4" tab sits and shows its red dot inside the 16:00 to 22:00
		// local window on a day after the last click.
		if ("4".equals(tabList.get(i).getLink())) {// add JPYuGaoListActivity
			YUGAO_POSITION = i;
			if (isShowYuGaoRedHot()) {
				mViewPagerIndicator.getTabArr()[i].findViewById(R.id.vpi_tab_redhot).setVisibility(
						View.VISIBLE);
				JPLog.i("vpi", "main initYuGaoRedHot: OK!!");
			}
			
		}
	}

	@Override
	public void handleRedHotTab(int position) {
		JPLog.i("vpi", "main clickYuGaoRedHotTab:");
		// Storing the click time after 16:00 makes preDay equal today, so the red dot condition
		// stays false until the next day.
		if (isShowYuGaoRedHot() && position == YUGAO_POSITION) {
			JPLog.i("vpi", "main clickYuGaoRedHotTab: in ");
			if ((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())  / 1000 / 3600 % 24 >= 16) {
				prefs.setClickTomorrowTime(System.currentTimeMillis());
				JPLog.i("vpi", "main clickYuGaoRedHotTab: OK!!");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the Taobao SDK callback context as well.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}

}
