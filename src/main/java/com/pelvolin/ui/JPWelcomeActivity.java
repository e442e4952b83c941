/*
 * Shows a splash screen for two seconds, then opens the upgrade guide, a full-screen banner or the
 * main page. onCreate records launch data in JPApiPrefs, sends the appads/start request and starts
 * delayThread. The request callback fills the banner fields that toFullAndMain reads later, and
 * both run on the main thread. When the server names a banner picture that differs from the stored
 * one, the old cached file is deleted and the new one is downloaded on a background thread.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.ShortCutUtils;
import com.pelvolin.util.TaoBaoControlUtil;

import java.util.Map;

public class JPWelcomeActivity extends Activity {

	private ImageView welcome_iv;
	/**
	 * Read once in onCreate, before inittick writes the current version code. inittick and
	 * toWelcome both compare against this field, so they reach the same upgrade decision whatever
	 * inittick writes to prefs.
	 */
	private int preAppCode = 0;

	private JPApiPrefs prefs;
	/**
	 * preActPicUrl is the banner picture already saved on disk. newActPicUrl is the one named by
	 * the latest appads/start response, and it stays null if no usable response has arrived.
	 */
	private String newActPicUrl, preActPicUrl;

	public static void startWelcomeAct(Context mContext) {
		Intent intent = new Intent(mContext, JPWelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_welcome);
		JPUmeng.getInstance().onEvent(this, "Appstart");
		welcome_iv = (ImageView) findViewById(R.id.jp_welcome_iv);

		prefs = JPApiPrefs.getInstance(this);

		welcome_iv.setImageResource(R.drawable.welcome);

		preActPicUrl = prefs.getActPicUrl();

		preDropdownpic = ConfigPrefs.getInstance(this).getDropdownpic();

		// 获取启动欢迎页或活动的图片
		getWelPic();

		// The flag is computed from the previous start time before setStartTime overwrites it with
		// the current time.
		if (JPUtils.getInstance().isFirstToday(prefs.getStartTime())) {
			JPAPP.sIsFirstToday = true;
		} else {
			JPAPP.sIsFirstToday = false;
		}
		prefs.setStartTime(System.currentTimeMillis());
		preAppCode = prefs.getPreVerCode();
		inittick();

		delayThread.start();

		TaoBaoControlUtil.getInstance().getTaoBaoSite(getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void inittick() {
		// An install time of 0 means none has been recorded yet, so only the first launch stamps
		// it.
		if (prefs.getInstallTime() == 0) {// 初始化安装时间
			prefs.setInstallTime(System.currentTimeMillis());
		}

		// Any stored code below the current one counts as an upgrade. A stored code of 0 means a
		// fresh install: it still resets prefs and adds the shortcut, but skips setting the browse
		// count.
		if (preAppCode < JPUtils.getInstance().getVerCode(this)) {
			// 更新版本
			if (preAppCode != 0) {
				//前一版本有
				prefs.setBrowseTbWebTimes(4);
			}
			prefs.resetData();
			prefs.setVerCode(JPUtils.getInstance().getVerCode(this));
			prefs.setNoImgMode(false);
			if (!ShortCutUtils.getInstance().hasShortcut(this)) {
				ShortCutUtils.getInstance().addShortCut(this,
						getString(R.string.app_name), R.drawable.pelvolin_icon,
						JPWelcomeActivity.class);
			}
		}
		String appticks = ConfigPrefs.getInstance(getApplicationContext())
				.getAppTicks();
		// No stored app ticks means a first visit, so device info is sent instead of a start
		// event.
		if (TextUtils.isEmpty(appticks)) {
			// 用户初次进入APP,没数据
			JPUtils.getInstance().savePhoneInfoRequest(getApplicationContext());
		} else {
			JPStatistical.getInstance().startAPPstatic(getApplicationContext(),
					JPUtils.getInstance().getSystemCurrentTime(), "");
		}
	}

	/**
	 * Waits 2 seconds, or less if interrupted, then leaves on the main thread, unless the splash is
	 * already closing (e.g. left with back). The banner fields are filled by the request callback,
	 * also on the main thread; if no response has arrived by then, newActPicUrl is still null and
	 * the main page opens.
	 */
	private Thread delayThread = new Thread() {
		public void run() {
			super.run();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						toWelcome();
					}
				}
			});
		};
	};

	/**
	 * Uses the same upgrade test as inittick, so a new or upgraded install sees the guide and
	 * never the banner. finish removes the splash from the back stack.
	 */
	private void toWelcome() {

		if (preAppCode < JPUtils.getInstance().getVerCode(this)) {
			JPWelGuideActivity.startWelGuideAct(this, true, true);
		} else {
			toFullAndMain();
		}
		finish();
	}

	private void toFullAndMain() {

		JPLog.i("", "banner pic = " + newActPicUrl + ", url =" + actUrl);
		// Banner bounds are compared in seconds. For example, start_time 1000 and end_time 2000
		// with now at 1500 open the banner, while now at 2001 opens the main page. Without a
		// response both bounds stay 0 and newActPicUrl stays null, so the main page opens.
		long current_time = System.currentTimeMillis() / 1000;

		if (TextUtils.isEmpty(newActPicUrl)
				|| current_time < banner_start_time
				|| current_time > banner_end_time) {
			JPMainActivity.startMainAct(this);
		} else {
			JPFullActActivity.startFullActAct(JPWelcomeActivity.this,
					newActPicUrl, actUrl, actType, id);

		}
	}

	private String actUrl, actType, id;
	private long banner_start_time, banner_end_time;
	private String preDropdownpic;

	private void getWelPic() {

		HttpClientRequest client = HttpClientParam.getInstance(
				JPWelcomeActivity.this).startBanner(false);
		client.request("appads/start",
				new AjaxCallBackProxy<String>(null, false) {

					@Override
					public void onSuccess(String t) {
						JPLog.i("", "appads/start t=" + t);
						if (TextUtils.isEmpty(t)) {
							return;
						}

						Map<String, Object> responseMap = JsonParser
								.parseAppBanner(t);
						if (responseMap.size() == 0) {
							return;
						}
						String code = (String) responseMap.get("code");
						// Only code "1000" with non-empty data sets the banner fields. Any other
						// reply, or a failure, leaves them unset.
						if ("1000".equals(code)) {
							Map<String, Object> data = (Map<String, Object>) responseMap
									.get("data");
							if (data == null || data.size() == 0) {
								return;
							}

							banner_start_time = (Long) data.get("start_time");
							banner_end_time = (Long) data.get("end_time");
							newActPicUrl = (String) data.get("pic");
							actType = (String) data.get("type");
							actUrl = (String) data.get("url");
							id = (String) data.get("id");
							
							if (TextUtils.isEmpty(newActPicUrl)) {
								// 无图片
							} else {
								// If the URL is the same, the saved file is reused. Otherwise the
								// old file is deleted before the download, and the stored URL
								// changes only after the new file is saved. A failed download is
								// therefore tried again on the next launch, because the URL still
								// differs.
								if (newActPicUrl.equals(preActPicUrl)) {
									// 图片相同，使用原图片
								} else {
									// 图片不同，下载（先删除老的）

									if (JPImageUtil.isExist(preActPicUrl)) {
										JPImageUtil.deleteImg(preActPicUrl);
									}
									downloadWelUrl(newActPicUrl, false);
								}
							}

						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg, View.OnClickListener listener, int img,
							boolean showTips) {
					}

				});

	}

	/**
	 * isWel chooses which pref key receives the URL. The only caller here passes false, so the
	 * activity picture key is used.
	 */
	private void downloadWelUrl(final String picurl, final boolean isWel) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = JPImageUtil.getBitmapFromUrl(picurl);
				if (bitmap != null) {
					if (JPImageUtil.saveBitToSd(bitmap, picurl)) {
						JPLog.print("Welcome picture download successed!!");
						if (isWel) {
							prefs.setWelPicUrl(picurl);
						} else {
							prefs.setActPicUrl(picurl);
						}
					} else {
						JPLog.print("Welcome picture download failed!!");
					}
				} else {// 图片为空

					JPLog.print("Welcome picture download failed!!");
				}
			}
		}).start();
	}

}
