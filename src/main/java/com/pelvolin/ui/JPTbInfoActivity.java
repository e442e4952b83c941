/*
 * Shows a product page in a WebView, chosen by the intent's "flag" extra: a url, a serialized
 * JPGoodsBean3, or a goods id that is fetched from the server before anything loads; any other
 * flag falls back to the "url" extra. Once the url or bean is known, setConfig derives isTaobao
 * and asks TaoBaoConfigUtil for the Site that drives the WebView margins, the injected scripts,
 * the price tip and the bottom jump button. overrideUrlLoading stops non-http app-scheme urls and
 * uses the first listed one to decide whether to show that button, and toTAOBAOBtn later opens
 * mConfig.tbAppUrl. Lifecycle callbacks report page statistics, and back navigation walks WebView
 * history before leaving.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.Site;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.fragment.BottomBar;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseWebViewActivity;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPJumpInfoUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.pelvolin.util.Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPTbInfoActivity extends BaseWebViewActivity implements
		TitleBar.TitleItemClickLinstener, BottomBar.BottomItemClickLinstener {
	private String page_name = "page_goods";
	private String num_iid = "";
	private Intent in;
	private String link = "";
	/**
	 * Url of the first page loaded; overrideUrlLoading fills it from the first intercepted url
	 * when no branch of onCreate set it.
	 */
	private String loadUrl = "";
	private JPGoodsBean3 goods;
	/**
	 * Becomes true on the first intercepted url whose scheme is in mSite.appSchemes, so later
	 * scheme urls no longer change the jump button.
	 */
	private boolean isSavedAPPUrl = false;// 是否保存APP跳转链接
	private boolean isFirstLoad = true;// 是否是首次加载
	private boolean isTaobao = true;// 是否是淘宝商品
	private int push_noti = 0;
	/**
	 * Values of the "flag" extra; onCreate and the handler branch on them through intentParam.
	 */
	public static final int INTENT_PARAM_LINK = 1;
	public static final int INTENT_PARAM_ZKGOODS = 2;
	public static final int INTENT_PARAM_ZKGOODS_ID = 3;
	private int intentParam;
	private PopupWindow sharePopupWin;

	private TaoBaoConfigUtil mConfig;
	private Site mSite;
	private RelativeLayout mainLy;
	private TextView noListText;
	private RelativeLayout priceNoticeLy;
	private TextView priceNoticeText;
	private ImageView tbLogTips;
	private Animation showAnim, hideAnim;
	/**
	 * Static, so it is shared by all instances; startTbinfoAct writes it on a background thread
	 * and the page reads it when the database holds no jump tick for the goods.
	 */
	private static long newjumpTick;
	private Context mContext;

	// 收到跳转链接后加载，链接为空时加载原始链接
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				link = (String) msg.obj;
				if (link != null && !link.equals("")) {
					loadUrl(link);
				} else {
					if (intentParam == INTENT_PARAM_LINK) {
						link = in.getStringExtra("url");
					} else {
						link = goods.getTao_url();
					}
					loadUrl(link);
				}
			}
		}
	};

	/**
	 * 启动商品详情页
	 * 
	 * @param activity
	 * @param goods
	 */
	public static void startTbinfoAct(final Activity activity,
			final JPGoodsBean3 goods) {
		// The activity is started first and the jump record is written afterwards on a new thread,
		// so the caller is never blocked by the database write.
		Intent in = new Intent(activity, JPTbInfoActivity.class);
		in.putExtra("goods", goods);
		in.putExtra("flag", INTENT_PARAM_ZKGOODS);
		activity.startActivity(in);

		new Thread(new Runnable() {
			@Override
			public void run() {

				JPTbInfoActivity.newjumpTick = System.currentTimeMillis();
				new JPJumpInfoUtil(activity).addJumpInfo(goods.getGoods_id(),
						newjumpTick);

			}
		}).start();

	}

	/**
	 * 获取启动商品详情页的Intent
	 * 
	 * @param mContext
	 * @param push_noti
	 * @param good_id
	 * @param source
	 */
	public static Intent getTbInfoActIntent(Context mContext, int push_noti,
			String good_id, String source) {
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this page; push_noti and source
		// are only attached in that case, and onPause reports source only when push_noti is 1.
		Intent intent = new Intent(mContext, JPTbInfoActivity.class);
		intent.putExtra("good_id", good_id);
		intent.putExtra("flag", INTENT_PARAM_ZKGOODS_ID);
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
		setContentView(R.layout.jp_taobao_info);
		mContext = this;
		// Swipe-back starts within one twelfth of the screen width, e.g. 1080 px wide gives a 90
		// px edge.
		getSwipeBackLayout().setEdgeSize(
				Utils.getInstance().getWidth(mContext) / 12);
		getTitleBar().showCenterText("商品详情");
		// Touches on the sliding menu are turned off so that horizontal swipes reach the web page.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// 统计浏览商品量
		JPUmeng.getInstance().onEvent(mContext, "GInfo_Views");
		// 统计浏览次数
		JPUtils.getInstance().setBrowseTbWebTimes(mContext);
		// init must run first because it assigns bodyView and bottomBar, which setConfig and the
		// final checkShowButton call use.
		init();
		initWebSetting();
		in = getIntent();
		push_noti = in.getIntExtra("push_noti", 0);
		source = in.getStringExtra("source");
		// Pages opened with push_noti have no swipe-back, so leaving always goes through
		// onBackPressed, which opens the main activity instead.
		if (push_noti > 0) {
			setSwipeBackEnable(false);
		}

		intentParam = in.getIntExtra("flag", 0);
		// Default link; every branch replaces it except the id branch, where it stays until
		// getGoodsInfo succeeds, so the first setConfig call treats the page as isTaobao true.
		link = "http://m.taobao.com/";
		if (intentParam == INTENT_PARAM_LINK) {// 通过链接过来
			num_iid = in.getStringExtra("num_iid");
			link = in.getStringExtra("url");
			loadUrl = link;
			goods = null;
			loadUrl(link);
		} else if (intentParam == INTENT_PARAM_ZKGOODS) {// 通过商品列表
			goods = (JPGoodsBean3) in.getSerializableExtra("goods");
			setTitleTmOrTb(goods);
			num_iid = goods.getTao_id();
			link = goods.getTao_url();
			loadUrl = link;
			long tick = 0;
			if (goods != null && goods.getGoods_id() != null) {
				tick = JPDBManager.getInstance().getJumpTick(
						goods.getGoods_id());
				if (tick == 0) {
					tick = newjumpTick;
				}
			}
			loadUrl(link);
		} else if (intentParam == INTENT_PARAM_ZKGOODS_ID) {// 通过id
			String goods_id = in.getStringExtra("good_id");
			// Nothing is loaded yet; the fetch callback sets goods and link, loads the page and
			// runs setConfig again.
			getGoodsInfo(goods_id);
		} else {
			goods = null;
			link = in.getStringExtra("url");
			loadUrl = link;
			loadUrl(link);
		}
		// Must come after the branches above because it reads goods and link to choose the Site.
		setConfig();
		// The price tip needs both a bean and the mSite set by setConfig, so it is skipped for
		// url-only entries and for the id branch.
		if (goods != null) {
			setTbAPPLy(goods);
		}

		bottomBar.checkShowButton(this, mConfig);
	}

	private void init() {

		showAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.tab_footer_appear);
		hideAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.tab_footer_disappear);
		mainLy = (RelativeLayout) findViewById(com.pelvolin.lib.R.id.my_content_view);
		noListText = (TextView) findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
		bodyView = (WebView) findViewById(R.id.jp_tbinfo_body);
		bottomBar = getBottomBar();
		bottomBar.setGoTaoBaoBtn(false);
		priceNoticeLy = (RelativeLayout) findViewById(R.id.jp_tbinfo_price_noticeLy);
		priceNoticeText = (TextView) findViewById(R.id.jp_tbinfo_price_noticeText);
		priceNoticeLy.setOnClickListener(this);
		priceNoticeLy.setVisibility(View.GONE);
		setToTBTextVisible(false);
		tbLogTips = (ImageView) findViewById(R.id.jp_tbinfo_login_tips);
		bar = (ProgressBar) findViewById(R.id.progress_bar);
		// Starts the progress bar timer loop handled by the inherited mhandler.
		mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG, PROGRESSBAR_TIME);
		progress = new AjaxCallBackProxy<String>(findViewById(R.id.loading),
				false) {

		};
		progress.loadingShowTips();
	}

	@Override
	protected void updateUIAfterLoginSuccess() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name,
				goods != null ? goods.getGoods_id() : "", link);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 提交页面统计
		JPStatistParams.getInstance().setPageInfo(true, page_name,
				goods != null ? goods.getGoods_id() : "", link);
		// setPageInfo(true) before and setPageInfo(false) after bracket this report, so pageStatic
		// sees this page's goods id and link.
		statistical.pageStatic(mContext, starttime, endtime,
				push_noti == 1 ? source : "",
				JPStatistParams.getInstance().getWap_url(),
				JPStatistParams.getInstance().getWap_pre_url());
		JPStatistParams.getInstance().setPageInfo(false, page_name,
				goods != null ? goods.getGoods_id() : "", link);
		// Cleared so that a later pause of the same page does not report the push source a second
		// time.
		source = "";
	}

	/**
	 * 获取跳转信息
	 */
	private void setConfig() {
		// A bean with tao_type "1" marks the page as not isTaobao; without a bean the link's host
		// decides, and with neither the previous value (initially true) is kept.
		if (goods != null) {
			if ("1".equals(goods.getTao_type())) {
				isTaobao = false;
			} else {
				isTaobao = true;
			}
		} else if (link != null) {
			if (link.contains("tmall.com")) {
				isTaobao = false;
			} else {
				isTaobao = true;
			}
		}

		JPLog.i(TAG, "isTaobao = " + isTaobao);
		mConfig = new TaoBaoConfigUtil(this);
		mSite = mConfig.setSite(isTaobao);
		JPLog.i("", "taobaoSite info = " + JPAPP.mTaoBaoSite);

		RelativeLayout.LayoutParams webParam = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
		// hideTitle "0" leaves no top margin; any other value reserves 45.33 dp at the top, and
		// the bottom always keeps the bottom bar's height.
		if ("0".equals(mSite.hideTitle)) {

			webParam.setMargins(0, 0, 0, mContext.getResources()
					.getDimensionPixelSize(com.pelvolin.lib.R.dimen.bottom_bar_height));
		} else {
			webParam.setMargins(0, JPUtils.getInstance().dip2px(mContext,
					45.33f), 0, mContext.getResources().getDimensionPixelSize(
					com.pelvolin.lib.R.dimen.bottom_bar_height));
		}

		bodyView.setLayoutParams(webParam);

		// The jump button shows only when the config says so for this goods, link and site type.
		setToTBTextVisible(mConfig.showJumpBtn(goods, link, isTaobao, false));
	}

	@Override
	protected void setToTBTextVisible(boolean show) {
		bottomBar.setGoTaoBaoBtn(show);
		
	}

	/**
	 * 
	 * 设置价格提示
	 * 
	 * @param goods
	 */
	private void setTbAPPLy(JPGoodsBean3 goods) {
		if (goods != null) {
			// 价格提示展示
			JPLog.i("", "mSite.tipshow = " + mSite.tipshow + ",mSite.tip="
					+ mSite.tip);
			// The first tip needs goods status "1", tipshow 1 and a non-empty tip; otherwise the
			// VIP tip shows for new users, or for old users whose stored flag is still visible.
			if ("1".equals(goods.getStatus()) && mSite.tipshow == 1
					&& !TextUtils.isEmpty(mSite.tip)) { // 支持显示新用户提示
				priceNoticeText.setText(mSite.tip);
				priceNoticeLy.setVisibility(View.VISIBLE);
				priceNoticeLy.startAnimation(showAnim);
			} else if ("1".equals(goods.getIs_vip())
					&& (!JPUtils.getInstance().isOldUser(mContext) || (JPUtils
							.getInstance().isOldUser(mContext) && prefs
							.getPriceNoticeVisible()))) {
				String paigai_notice = "请忽略原价，拍下后自动变为" + goods.getCprice() + "元";
				// 设置文字高亮显示
				SpannableStringBuilder cpBuilder = new SpannableStringBuilder(
						paigai_notice);
				// The span starts at 13, the length of the fixed text before the price, so only
				// the price is enlarged; e.g. cprice "9.9" spans characters 13 to 16 at 16 dp.
				cpBuilder.setSpan(new AbsoluteSizeSpan(JPUtils.getInstance()
						.dip2px(mContext, 16)), 13,
						13 + goods.getCprice().length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// 设置提醒文本
				priceNoticeText.setText(cpBuilder);
				priceNoticeLy.setVisibility(View.VISIBLE);
				priceNoticeLy.startAnimation(showAnim);
			}
		}
	}

	private String getNumiid(String link) {
		String numid = null;
		String http_regexp = "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)";
		Pattern patt = Pattern.compile(http_regexp);
		Matcher matcher = patt.matcher(link);
		if (matcher.matches()) {
			numid = matcher.group(4);
			JPLog.i(TAG, "numid 1 = " + numid + " 4 = " + matcher.group(4));
			if (numid != null && !numid.equals("")) {
				try {
					JPLog.i(TAG, "numid sss = " + numid.indexOf("."));
					numid = numid.substring(2, numid.indexOf("."));
					JPLog.i(TAG, "numid 2 = " + numid);
				} catch (NullPointerException e) {
					numid = null;
				} catch (IndexOutOfBoundsException e) {
					numid = null;
				}
			}
		}
		JPLog.i(TAG, "numid 3 = " + numid);
		return numid;
	}

	@Override
	protected void pageFinished(WebView view, String url) {
		JPLog.i(TAG, "pageFinished intentParam = " + intentParam
				+ " isFirstLoad = " + isFirstLoad);
		JPLog.i(TAG, "pageFinished url = " + url);

		// Only the login tip reacts to page completion; the script injection is driven by
		// loadChange.
		setTbLoginTips(url);
	}

	@Override
	protected void loadChange() {
		if (bodyView == null) {
			JPLog.i("", "webview is null");
			return;
		}
		// The script runs 1000 ms later, so bodyView is checked again inside the runnable because
		// onDestroy may have set it to null meanwhile.
		bodyView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSite != null && !TextUtils.isEmpty(mSite.scripts) && bodyView != null) {
					JPLog.i(TAG, "scripts =" + mSite.scripts);
					// Site scripts are javascript: urls; without them a default script hides the
					// element with id smartAd.
					bodyView.loadUrl(mSite.scripts);
				} else if (bodyView != null) {
					JPLog.i(TAG, "scripts is null, load default scripts!");
					bodyView.loadUrl("javascript:document.getElementById('smartAd').style.display='none';");
				}
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the share popup, then steps back through WebView history with a
			// statistics event, and only then leaves through onBackPressed.
			if (sharePopupWin != null && sharePopupWin.isShowing()) {
				sharePopupWin.dismiss();
			} else if (bodyView.canGoBack()) {
				bodyView.goBack();
				statistical.actionStatist(mContext, "click_goods_left",
						goods != null ? goods.getGoods_id() : "", "");
			} else {
				onBackPressed();
			}
		}
		return false;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// A page opened from a push goes to the main activity instead of returning to whatever
		// launched it.
		if (push_noti > 0) {
			JPMainActivity.startMainAct(this);
		} else {
			if (bodyView.canGoBack()) {
				bodyView.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bodyView != null) {
			// Setting bodyView to null lets the delayed script runnable in loadChange see that the
			// page is gone.
			bodyView.destroy();
			bodyView = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jp_tbinfo_price_noticeLy:
			priceNoticeLy.setVisibility(View.GONE);
			priceNoticeLy.startAnimation(hideAnim);
			// The hidden state is stored only for old users on goods whose status is not "1",
			// which is the case where the VIP tip checks that stored flag.
			if (goods != null
					&& !"1".equals(goods.getStatus())
					&& JPUtils.getInstance().isOldUser(mContext)) {
				prefs.setPriceNoticeVisible(false);
			}
		}
	}

	/**
	 * 设置登录提示
	 * 
	 * @param url
	 */
	private void setTbLoginTips(String url) {
		// Only when the app is installed: the tip shows on the mobile login page and hides on any
		// other page, and the isShown checks keep the animations from replaying.
		if (JPAPP.taobaoInstalled) {// 淘宝APP已安装
			if (url.startsWith("http://login.m.taobao.com/login.htm")) {
				if (!tbLogTips.isShown()) {
					tbLogTips.setVisibility(View.VISIBLE);
					tbLogTips.startAnimation(showAnim);
				}
			} else {
				if (tbLogTips.isShown()) {
					tbLogTips.setVisibility(View.GONE);
					tbLogTips.startAnimation(hideAnim);
				}
			}
		}
	}

	/**
	 * 通过goods_id获取goodsBean3
	 * 
	 * @param goods_id
	 */
	private void getGoodsInfo(String goods_id) {
		HttpClientRequest requestHttp = HttpClientParam.getInstance(mContext)
				.getGoodsInfoById(goods_id);
		// Response handling: an empty body toasts only when the network is up; code "1000" with a
		// "goods" entry in "data" loads that bean's page; "2002" shows the no-goods text; any
		// other code toasts msg.
		requestHttp.request("product/pelvolin/detail",
				new AjaxCallBackProxy<String>(findViewById(R.id.loading),
						false) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						loadSuccessed();
						JPLog.i(TAG, "onSuccess getGoodsInfo t = " + t);
						if (t.toString().equals("")) {// 后台返回的为空
							if (JPUtils.getInstance().isNetWorkAvailable(
									mContext)) {
								JPUtils.getInstance().showShort("服务端返回数据为空",
										mContext);
							}
						} else {// 不为空
							Map<String, Object> responseMap = JsonParser
									.parseGoodsInfo(t);
							if (responseMap == null || responseMap.size() == 0) {// 数据解析错误
								loadSuccessed();
							} else {// 数据正常
								if (responseMap.size() > 0) {

									String code = (String) responseMap
											.get("code");
									String msg = (String) responseMap
											.get("msg");

									if (code.equals("1000")) {// 请求正常
										loadSuccessed();
										@SuppressWarnings("unchecked")
										Map<String, Object> codemap = (Map<String, Object>) responseMap
												.get("data");
										if (codemap == null
												|| codemap.size() == 0) {// 解析错误
										} else {// 解析成功
											try {
												// A null goods entry makes goods.getTao_id() throw
												// NullPointerException, which is caught below, shows
												// an error toast and leaves the page.
												goods = (JPGoodsBean3) codemap
														.get("goods");
												setTitleTmOrTb(goods);
												num_iid = goods.getTao_id();
												link = goods.getTao_url();
												loadUrl = link;
												long tick = 0;
												if (goods != null
														&& goods.getGoods_id() != null) {
													tick = JPDBManager
															.getInstance()
															.getJumpTick(
																	goods.getGoods_id());
													if (tick == 0) {
														tick = newjumpTick;
													}
												}
												loadUrl(link);
												// setConfig runs again here because onCreate's call
												// happened before the bean was known.
												setConfig();
											} catch (NullPointerException e) {
												JPUtils.getInstance().showLong(
														"返回数据错误，请稍后重试！",
														JPTbInfoActivity.this);
												onBackPressed();
											} catch (NumberFormatException e) {
												JPUtils.getInstance().showLong(
														"返回数据错误，请稍后重试！",
														JPTbInfoActivity.this);
												onBackPressed();
											}
										}
									} else if ("2002".equals(code)) {
										// 根据状态码设置无商品时的提示文案
										setNoListText(msg);
									} else {
										JPUtils.getInstance().showShort(msg,
												mContext);
									}
								}
							}

						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg, View.OnClickListener listener, int img,
							boolean showTips) {
						JPLog.i(TAG, "onFailure strMsg = " + strMsg);

						// A failed request only shows a toast; the WebView stays empty.
						JPUtils.getInstance().showShort("服务端返回错误", mContext);
					}
				});
	}

	/**
	 * 设置无商品时的文案
	 * 
	 * @param tips
	 */
	private void setNoListText(String tips) {
		// The WebView is hidden and the text replaces it; an empty message falls back to the
		// no_goods_notice string resource.
		bodyView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(tips)) {
			noListText.setText(mContext.getResources().getString(
					R.string.no_goods_notice));
		} else {
			// 格式化文字
			noListText.setText(JPUtils.getInstance().formatWrapString(tips));
		}
	}

	@Override
	public void disposeBottomBarBtn(int resId) {
		switch (resId) {
		case R.id.jp_tbinfo_gotbLy:
			JPUmeng.getInstance().onEvent(mContext, "GInfo_TbAppTouch");
			// 统计
			statistical.actionStatist(mContext, "click_goods_tb", goods != null ? goods
					.getGoods_id() : "", source);
			toTAOBAOBtn();
			break;

		default:
			break;
		}
	}

	@Override
	protected void toTAOBAOBtn() {
		JPLog.i(TAG, "Config mConfig.tbAppUrl =" + mConfig.tbAppUrl);
		// An empty tbAppUrl hides the jump button instead of opening anything.
		if (!TextUtils.isEmpty(mConfig.tbAppUrl)) {
			Uri uri;
			try {
				uri = Uri.parse(mConfig.tbAppUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				// Reached when no installed app can handle the parsed uri.
				JPUtils.getInstance().showShort("跳转失败，请刷新后重试", JPTbInfoActivity.this);
			}

		} else {
			setToTBTextVisible(false);
		}
	}

	@Override
	public void disposeTitleBarBtn(int resId) {
		switch (resId) {
		case R.id.jp_title_close:
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void setCookie(String url) {
		String dynamicCookie = JPApiPrefs.getInstance(mContext)
				.getDynamicCookie("dynamicCookie");
		if (TextUtils.isEmpty(dynamicCookie)) {
			// Used when no dynamic cookie is stored; split on ";" drops the trailing empty entry,
			// so this gives two cookies.
			dynamicCookie = "_isBottomSmartBannerShowed_=1;_isSmartBannerShowed_=1;";
		}
		String[] dynamicCookies = dynamicCookie.split(";");
		JPUtils.getInstance().setCookies(cookieManager, url, mContext,
				dynamicCookies);
	}

	@Override
	protected boolean overrideUrlLoading(WebView view, String url) {
		// Returning true keeps the WebView from loading the url; only the final else clears it so
		// ordinary pages load normally.
		boolean handled = true;
		if (loadUrl == null || "".equals(loadUrl)) {
			loadUrl = url;
		}
		if (isOtherSchema(url)) {

			String schemaHead = "";
			try {
				schemaHead = url.substring(0, url.indexOf("://"));
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			bodyView.stopLoading();
			if (mSite != null && !TextUtils.isEmpty(schemaHead)
					&& !JPUtils.getInstance().isEmpty(mSite.appSchemes)
					&& mSite.appSchemes.contains(schemaHead) && !isSavedAPPUrl) {
				JPLog.print("Config:" + mSite.appSchemes + ">>"
						+ schemaHead);
				isSavedAPPUrl = true;
				// "taobao" and "itaobao" pass isTaobao true and "tmall" passes false; any other
				// listed scheme only sets isSavedAPPUrl.
				if ("taobao".equals(schemaHead)
						|| "itaobao".equals(schemaHead)) {
					setToTBTextVisible(mConfig.showJumpBtn(goods, url,
							true, true));
				} else if ("tmall".equals(schemaHead)) {
					setToTBTextVisible(mConfig.showJumpBtn(goods, url,
							false, true));
				}
				JPLog.i(TAG, "isSavedAPPUrl = " + isSavedAPPUrl
						+ " tbAppUrl = " + url);
			}
		} else {
			// These three promotion pages are stopped only when the matching app package is
			// installed; otherwise they load like any other page.
			if (url.startsWith("http://m.taobao.com/channel/act/sale/tbdl1.html")
					&& JPUtils.getInstance().apkIsInstall(mContext,
							"com.taobao.taobao")) {
				bodyView.stopLoading();
			} else if (url.startsWith("http://m.tmall.com/channel/act/wap/11111111e.php")
					&& JPUtils.getInstance().apkIsInstall(mContext,
							"com.tmall.wireless")) {
				bodyView.stopLoading();
			} else if (url
					.startsWith("http://h5.m.taobao.com/channel/act/mobile/standrad.html")
					&& JPUtils.getInstance().apkIsInstall(mContext,
							"com.tmall.wireless")) {
				bodyView.stopLoading();
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public void setTitleTmOrTb(JPGoodsBean3 goods) {
		if (goods != null) {
			// The title follows the bean's goods type name; a null bean leaves the current title.
			if ("去天猫".equals(goods.getGoods_type_name())) {
				getTitleBar().showCenterText("天猫商品");
			} else {
				getTitleBar().showCenterText("淘宝商品");
			}
		}
	}

}
