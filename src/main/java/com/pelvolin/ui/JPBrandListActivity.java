/*
 * Brand-sale screen: reads a brand id from its intent, fetches the brand's goods and fills a list
 * whose header shows the banner, logo, texts and a live countdown. getData issues the request, and
 * its callback sorts the response into content, no-goods text, a toast, a resend or a
 * tap-to-refresh view. setContent binds the data and, for a positive remaining time, starts a
 * JPCountDownTimer; its ticks feed onDownTime → updateDrawOverTimeUI, and its finish triggers a
 * reload. onResume/onPause report page statistics, and a push launch changes back handling to open
 * the main screen.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPBrandGoodsListBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.RefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 功能：品牌商品列表界面
 */
public class JPBrandListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, JPCountDownTimer.OnDownTimerListener {

	private RefreshListView mListView;
	private JPListAdapter adapter;
	private TextView noListText;
	private String bid;
	private Context mContext;
	private HttpClientRequest httpRequest;
	private String page_name = "page_home_brand_in";
	/**
	 * True until a network failure has been shown; onFailure passes its inverse as the showTips
	 * flag, and a successful response sets it back to true.
	 */
	private boolean isShowTips = true;
	private View view;
	private ImageView img, logoImg;
	private TextView goodsName, brandDescript, accountPrice, leftTime;
	private StringBuffer buffer;
	private SpannableStringBuilder builderOvertime;
	private String[] dayStr;
	/**
	 * Character count of the day part of the countdown text; the span offsets in
	 * updateDrawOverTimeUI are measured from it.
	 */
	private int len;
	/**
	 * Nonzero only when started from a push intent; it disables swipe-back and makes back open the
	 * main screen.
	 */
	private int isPush;

	/**
	 * 通过Activity 跳转到品牌特卖商品列表界面
	 *
	 * @param activity
	 * @param id
	 */
	public static void startBrandListAct(Activity activity, String id) {
		Intent intent = new Intent(activity, JPBrandListActivity.class);
		intent.putExtra("bid", id);
		activity.startActivity(intent);
	}

	/**
	 * 返回启动品牌商品列表界面的Intent
	 * 
	 * @param context
	 *            设置源
	 * @param push_noti
	 *            push通知标示 0不是push通知，非0为Push 通知
	 * @param brand_id
	 *            品牌ID
	 * @param brandName
	 *            来源，仅push通知时传入
	 * @return Intent
	 */
	public static Intent getBrandListIntent(Context context, int push_noti, String brand_id, String brandName) {
		// isPush and source are put only for push launches; FLAG_ACTIVITY_NEW_TASK lets a
		// non-Activity context such as a notification start the screen.
		Intent intent = new Intent(context, JPBrandListActivity.class);
		if (0 != push_noti) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isPush", push_noti);
			intent.putExtra("source", brandName);
		}
		intent.putExtra("bid", brand_id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_brand_list);
		getTitleBar().showCenterText(R.string.brand_zc);
		mContext = this;
		JPUmeng.getInstance().onEvent(mContext, "BrandInfo_Views");
		init();
		// 参数错误则不进行网络请求
		Intent in=getIntent();
		bid = in.getStringExtra("bid");
		source = in.getStringExtra("source"); //获取来源
		isPush = in.getIntExtra("isPush", 0);
		// A missing, empty or "0" brand id skips the request and leaves the list empty, with only
		// a toast shown.
		if (!TextUtils.isEmpty(bid) && !bid.equals("0")) {
			getData(true);
		} else {
			JPUtils.getInstance().showShort("参数错误，请刷新列表后重新请求！", mContext);
		}
		// 如果是通知，则禁用滑动返回功能
		if (isPush > 0) {
			setSwipeBackEnable(false);
		}
	}

	private void init() {
		mListView = (RefreshListView) findViewById(com.pelvolin.lib.R.id.jp_list);
		mListView.setOnRefreshListener(this);
		noListText = (TextView) findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
		noListText.setVisibility(View.GONE);
		// The header is inflated once and reused; setContent re-adds it only when the list has no
		// header.
		view = LayoutInflater.from(mContext).inflate(R.layout.jp_goodsinfo_image_item, null);
		img = (ImageView) view.findViewById(R.id.goodsinfo_image_detail);
		logoImg = (ImageView) view.findViewById(R.id.goodsinfo_logo_iv);
		goodsName = (TextView) view.findViewById(R.id.goodsinfo_name_tv);
		brandDescript = (TextView) view.findViewById(R.id.goodsinfo_des_tv);
		accountPrice = (TextView) view.findViewById(R.id.goodsinfo_account_tv);
		leftTime = (TextView) view.findViewById(R.id.goodsinfo_lefttime_tv);

		// The banner keeps a 320:132 aspect ratio by integer math; a 720 px wide screen gives
		// 720*132/320 = 297 px of height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, JPUtils.getInstance().getWidth(mContext) * 132 / 320);
		img.setLayoutParams(params);
		mListView.addHeaderView(view);
	}

	/**
	 * 设置品牌及商品数据
	 *
	 * @param brandInfo
	 *            品牌商品信息
	 */
	private void setContent(JPBrandGoodsListBean brandInfo) {
		getTitleBar().showCenterText(brandInfo.getShop_name());
		if (mListView.getHeaderViewsCount() == 0) {
			mListView.addHeaderView(view);
		}

		ImageLoader
				.getInstance()
				.displayImage(brandInfo.getBanner_url(), img, ImageLoaderUtil.getInstance().getBannerOptions(),
						ImageLoaderUtil.getInstance().defaultImageLoadingListener());
		ImageLoader
				.getInstance()
				.displayImage(brandInfo.getLogo_url(), logoImg, ImageLoaderUtil.getInstance().getBrandLogoOptions(),
						ImageLoaderUtil.getInstance().defaultImageLoadingListener());
		goodsName.setText(brandInfo.getBrand_shop_name());
		brandDescript.setText(brandInfo.getBrand_des());
		accountPrice.setText(brandInfo.getBrand_discount());
		leftTime.setText(brandInfo.getBrand_left_time());
		// The time detail is remaining time as a number string; Long.parseLong throws on
		// non-numeric text.
		if (!TextUtils.isEmpty(brandInfo.getBrand_time_detail())) {
			long remaining_time = Long.parseLong(brandInfo.getBrand_time_detail());
			if (remaining_time > 0) {
				// Any running timer is cancelled before a new one is made, so a refresh never
				// leaves two timers writing to leftTime.
				if (timer != null) {
					timer.cancel();
				}
				timer = new JPCountDownTimer(this, remaining_time, 1000L, leftTime);
				timer.setDownTimerListener(this);
				timer.start();
			} else {
				leftTime.setText("已结束");
			}
		} else {
			leftTime.setVisibility(View.GONE);
		}
		// The cast requires the list's parent to be a LinearLayout; the negative 8 dp top margin
		// pulls the list up under the title bar.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mListView.getLayoutParams();
		params.topMargin = -JPUtils.getInstance().dip2px(mContext, 8.0F);
		mListView.setLayoutParams(params);
		// A new adapter is created on every successful load, replacing the previous list contents.
		adapter = new JPListAdapter(this, brandInfo.getLists(), ImageLoaderUtil.getInstance().getDefaultOptions());
		mListView.setAdapter(adapter);
	}

	/**
	 * 获取品牌特卖商品列表信息
	 *
	 * @param isShowProgress
	 *            true展示Dialog/false不展示Dialog
	 */
	private void getData(final boolean isShowProgress) {
		// Completes the list's refresh state before the request is sent; HttpClientParam builds
		// the request for this bid.
		mListView.isEnd();
		httpRequest = HttpClientParam.getInstance(mContext).getBrandGoodsList(bid, true);
		httpRequest.request("product/pelvolin/pinpai/goods", true, new AjaxCallBackProxy<String>(findViewById(R.id.loading), isShowProgress) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				isShowTips = true;
				JPLog.i(TAG, "product/pelvolin/pinpai/goods t = " + t);
				loadSuccessed();
				mListView.onRefreshComplete();
				// An empty body or an empty parse result leads to a resend with this same
				// callback, so each further bad response sends the request again.
				if (!"".equals(t)) {
					Map<String, Object> responseMap = JsonParser.parseBrandGoodsListNew(t.toString());
					if (null != responseMap && responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String msg = (String) responseMap.get("msg");
						// "1000" means data is present; "2002" puts the server message in the
						// no-goods text; any other code shows it in a toast.
						if (code.equals("1000")) {
							JPBrandGoodsListBean brandInfo = (JPBrandGoodsListBean) responseMap.get("data");
							if (brandInfo != null) {
								setGridViewVisi(true);
								setContent(brandInfo);
							} else {
								setGridViewVisi(false);
							}
						} else {
							if ("2002".equals(code)) {
								setNoListText(msg);
							} else {
								JPUtils.getInstance().showShort("数据获取错误：" + msg, mContext);
							}
						}
					} else {
						httpRequest.request("product/pelvolin/pinpai/goods", true, true, this); // 请求服务器出错，重新请求一次
					}
				} else {
					httpRequest.request("product/pelvolin/pinpai/goods", true, true, this); // 请求服务器出错，重新请求一次
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = " + strMsg);
				// -99 表示网络错误，其他错误重新请求一次
				if (errorNo != -99) {
					httpRequest.request("product/pelvolin/pinpai/goods", true, true, this); // 请求服务器出错，重新请求一次
				} else {
					noListText.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					View.OnClickListener listener1 = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getData(true);
						}
					};
					// With isShowTips true the call passes false, and the flag is then cleared; a
					// second failure in a row passes true.
					super.onFailure(t, errorNo, "点击屏幕刷新", listener1, R.drawable.refresh_btn, isShowTips ? false : true);
					isShowTips = false;
				}
			}
		});
	}

	/**
	 * 设置是否显示商品列表
	 *
	 * @param visi
	 *            true 显示，false 不显示
	 */
	private void setGridViewVisi(boolean visi) {
		if (visi) {
			mListView.setVisibility(View.VISIBLE);
			noListText.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			noListText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * refresh 刷新事件
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads without the progress dialog.
		getData(false);
	}

	/**
	 * onResume 记录页面统计信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPStatistParams.getInstance().setPageInfo(true, page_name, bid, "");
	}

	/**
	 * onPause 提交页面统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the page info active, records the key page and page timing with the launch source,
		// then marks it inactive.
		JPStatistParams.getInstance().setPageInfo(true, page_name, bid, "");
		JPStatistical.getInstance().addKeyPageInfo(mContext, page_name, bid);
		JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, source);
		JPStatistParams.getInstance().setPageInfo(false, page_name, bid, "");
		// Clearing source means later pauses and back presses report an empty source, so only the
		// first exit is credited to the push.
		source = "";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sale countdown stops with the page, so it neither ticks nor reloads after it.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 如果是通知发来的
		if (isPush > 0) {
			JPMainActivity.startMainAct(this);
			finish();
		}
		JPStatistical.getInstance().actionStatist(mContext, "click_mama_return", "", source);
	}

	/**
	 * 设置没有商品时的提示
	 */
	private void setNoListText(String tips) {
		mListView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		// Falls back to the stock no-goods string when the server message is empty.
		if (TextUtils.isEmpty(tips)) {
			noListText.setText(mContext.getResources().getString(R.string.no_goods_notice));
		} else {
			noListText.setText(JPUtils.getInstance().formatWrapString(tips));
		}
	}

	// 倒计时brand
	private JPCountDownTimer timer;

	/**
	 * The span offsets assume two-character hour, minute and second fields. For "2天05小时30分10秒",
	 * len is 1, and after the five-character "剩余时间：" prefix the spans cover the day at 5-6, hour
	 * at 7-9, minute at 11-13 and second at 14-16, which colours only the numbers.
	 */
	private void updateDrawOverTimeUI(String overTime) {
		dayStr = overTime.split("天");
		len = dayStr[0].length();

		builderOvertime = new SpannableStringBuilder("剩余时间：" + overTime);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.brand_title_color)), 5, len + 5, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.brand_title_color)), len + 6, len + 8, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.brand_title_color)), len + 10, len + 12, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.brand_title_color)), len + 13, len + 15, 0);
		leftTime.setText(builderOvertime);
	}

	@Override
	public void onDownTime(String day, String hour, String minute, String second) {
		buffer = new StringBuffer();
		buffer.append(day);
		buffer.append("天");
		buffer.append(hour);
		buffer.append("小时");
		buffer.append(minute);
		buffer.append("分");
		buffer.append(second);
		buffer.append("秒");
		updateDrawOverTimeUI(buffer.toString());
	}

	@Override
	public void onDownFinish() {
		// On countdown end the timer is stopped and the brand data is reloaded with the progress
		// dialog, which brings back the server's new remaining time or the ended state.
		if (timer != null) {
			timer.cancel();
		}
		getData(true);
	}

}
