/*
 * Builds status-bar notifications whose tap opens a screen chosen by a string type code, and turns
 * those codes into launch intents. The three set...Noti methods share one sequence: fill a
 * Notification with sound, auto-cancel and the app icon, ask getIntent for the target intent, wrap
 * it in a PendingIntent and post it under an id taken from the clock. getIntent dispatches on the
 * code, and its type 3 and type 19 paths go through helpers that can return null; the type 19 path
 * reads the menu list held by LeftMenuFragment's instance. Callers reach the class through the one
 * lazily created instance from getInstance.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.mama.R;
import com.pelvolin.ui.JPBlankActivity;
import com.pelvolin.ui.JPBrandListActivity;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.JPUserActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.ui.fragment.LeftMenuFragment;

import java.util.ArrayList;

public class NotificationUtil {
	/**
	 * 超链接: 1:点击通知栏到底部跳转的webviewAct
	 */
	public static final String TYPE_1_WebViewActivity = "1";

	/**
	 * 超链接: 2: 点击通知栏到 content 对应的 专题id专题Activity 3: 点击通知栏到底部 ，转到Taobao详情Act
	 */
	public static final String TYPE_2_SpecialTopicListActivity = "2";
	public static final String TYPE_3_TbInfoActivity = "3";

	/**
	 * 功能: 4: 点击通知栏到 收藏界面Activity 15: 点击通知栏到 签到界面Activity
	 */
	public static final String TYPE_4_FavorListAct = "4";
	public static final String TYPE_15_SignAct = "15";

	/**
	 * 入口: 6: 首页经典品牌 7: 首页包邮 8: 首页 预告 16: 个人
	 */
	public static final String TYPE_6_MainActivity_Brand = "6";
	public static final String TYPE_7_MainActivity_9_baoyou = "7";
	public static final String TYPE_8_MainActivity_yugao = "8";
	public static final String TYPE_16_UserActivity = "16";
	public static final String TYPE_17_IntegralMallActivity = "17";
	public static final String TYPE_18_ScoreAct = "18";
	public static final String TYPE_19_SortListActivity = "19"; // 单品列表
	public static final String TYPE_20_OrderListActivity = "20";
	public static final String TYPE_21_CouponActivity = "21";
	public static final String TYPE_22_TemaiDetailActivity = "22"; // 特卖详情页
	public static final String TYPE_23_BrandListActivity = "23";
	public static final String TYPE_24_TeMaiOrderDetailActivity = "24";
	public static final String TYPE_25_ShoppingBagActivity = "25";


	public static final int SHOPPING_BAG_NOTIFICATION_ID = 888;

	private static NotificationUtil mNotification;

	private final String MENU_CACHE_URL = "setting/menu";

	/**
	 * The instance is created on the first call and returned on every later one; it keeps no state
	 * between calls apart from constants.
	 */
	public static NotificationUtil getInstance() {
		if (mNotification == null) {
			mNotification = new NotificationUtil();
		}
		return mNotification;
	}


	/**
	 * 开抢提醒
	 */

	public void setFavorNoti(Context mContext, CharSequence tag, CharSequence alias) {
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText = mContext.getResources().getString(R.string.app_name)+"开抢提醒";
		// Type 4 has no branch of its own in getIntent, so the tap opens the main screen with jump
		// type 1, and the result is never null, which is why no fallback is checked here.
		String noti_type = TYPE_4_FavorListAct;

		// Tag and alias are joined into one string, for example tag "A" and alias "B" give
		// "push:A=B", which getIntent passes on to the intent builders.
		String umengStr = "push:" + tag + "=" + alias;

		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.pelvolin_icon;

		notification.tickerText = tickerText;

		Intent notificationIntent = getIntent(mContext, noti_type, "", 1, null,
				true, umengStr);

		// Truncating the millisecond clock to int gives a different id to calls made in different
		// milliseconds. It serves as both the request code and the notification id, so a new
		// notification neither replaces an earlier one nor reuses its PendingIntent, whose intent
		// may differ only in extras.
		int notificationId = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, 0);
		// The tag becomes the title and the alias the body text; the PendingIntent fires on tap,
		// and FLAG_AUTO_CANCEL removes the entry afterwards.
		notification.setLatestEventInfo(mContext, tag, alias, contentIntent);
		mNotificationManager.notify(notificationId, notification);

	}

	/**
	 *签到 
	 */
	public void setSignNoti(Context mContext) {

		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText = "【领积分，换好礼】";
		// Type 15 also falls to the last branch of getIntent, so, as in setFavorNoti, the intent
		// is never null and needs no check.
		String noti_type = TYPE_15_SignAct;
		CharSequence tag = "【领积分，换好礼】";
		CharSequence alias = "亲，今天签到了吗？";
		String umengStr = "push:" + tag + "=" + alias;

		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.pelvolin_icon;

		notification.tickerText = tickerText;

		Intent notificationIntent = getIntent(mContext, noti_type, "", 1, null,
				true, umengStr);

		int notificationId = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, 0);
		notification.setLatestEventInfo(mContext, tag, alias, contentIntent);
		mNotificationManager.notify(notificationId, notification);
	}
	/**
	 * 推送通知
	 */
	public void setCommonNoti(Context mContext,String noti_type,String noti_content,
			String tag, String alias) {
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText = tag;

		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.pelvolin_icon;

		notification.tickerText = tickerText;

		String umengStr = "push:" + tag + "=" + alias;
		// Jump type 1 is passed for every push. On the type 3 path with the switch set, this
		// selects the blank-activity intent rather than the branch that returns null.
		Intent notificationIntent = getIntent(mContext, noti_type, noti_content,
				1, null, true, umengStr);
		if (notificationIntent == null) {
			// No screen for the content, e.g. a type 19 push before the left menu is loaded: the tap
			// opens the main screen, as unmatched types do.
			notificationIntent = JPMainActivity.getMainActIntent(mContext, 1, 1, umengStr);
		}

		int notificationId = (int) System.currentTimeMillis();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId,
				notificationIntent, 0);
		notification.setLatestEventInfo(mContext, tag, alias, contentIntent);
		mNotificationManager.notify(notificationId, notification);
	}

	/**
	 * Unmatched types, including 2, 4, 15, 17, 18, 20, 21, 22, 24 and 25, fall to the last branch
	 * and open the main screen at tab 1. The result can be null on the type 3 and type 19 paths.
	 */
	public Intent getIntent(Context mContext, String type, String content,
			int jumpType, String img_url, boolean isPush, String umengStr) {

		// Only the type 19 path reads this default icon, and it replaces the icon when the menu
		// link names a known category.
		int drawableId = R.drawable.left_menu_default;

		JPLog.i("", "type=" + type + ", content=" + content);
		Intent notificationIntent = new Intent();
		if (TYPE_1_WebViewActivity.equals(type)) {
			// Zeroing the id makes the boolean argument false, so a type 1 push passes false and
			// mode 3 to the web view intent.
			drawableId = 0;
			notificationIntent = JPWebViewActivity.getStartWebViewActIntent(mContext,
					jumpType, content, img_url, (drawableId != 0), 3, umengStr);
		} else if (TYPE_3_TbInfoActivity.equals(type)) {
			notificationIntent = getBaichuanOrNativeIntent(mContext, content, jumpType, umengStr);
		} else if (TYPE_6_MainActivity_Brand.equals(type)) {
			// Types 6, 7 and 8 all open the main screen and differ only in the index passed: 2, 3
			// and 4 respectively.
			notificationIntent = JPMainActivity.getMainActIntent(mContext, jumpType, 2, umengStr);
		} else if (TYPE_7_MainActivity_9_baoyou.equals(type)) {
			notificationIntent = JPMainActivity.getMainActIntent(mContext, jumpType, 3, umengStr);
		} else if (TYPE_8_MainActivity_yugao.equals(type)) {
			notificationIntent = JPMainActivity.getMainActIntent(mContext, jumpType, 4, umengStr);
		} else if (TYPE_16_UserActivity.equals(type)) {
			notificationIntent = JPUserActivity.getUserActIntent(mContext, jumpType, false, umengStr);
		} else if (TYPE_19_SortListActivity.equals(type)) {
			// Here content is the key of a left-menu item, not a link; if no item has that key,
			// the result is null.
			notificationIntent = getMenuLeftIntent(mContext, content, jumpType, drawableId, img_url, umengStr);
		} else if (TYPE_23_BrandListActivity.equals(type)) {
			notificationIntent = JPBrandListActivity.getBrandListIntent(mContext, jumpType, content, umengStr);
		} else {
			notificationIntent = JPMainActivity.getMainActIntent(mContext, jumpType, 1, umengStr);
		}
		return notificationIntent;
	}

	private Intent getBaichuanOrNativeIntent(Context mContext, String queryOrTaobao, int jumpType, String umengStr) {
		Intent intent = null;
		// The stored switch must equal "1" exactly to take this path; any other value, including
		// null, builds the native detail intent.
		if ("1".equals(JPApiPrefs.getInstance(mContext).getBaichuanSwitch())) {
			if (1 == jumpType) {
				// With jump type 1, the item opens through the blank activity, and umengStr is not
				// passed on.
				intent = JPBlankActivity.getBlankActIntent(mContext, jumpType, queryOrTaobao);
			} else {
				// Other jump types open the item directly through AliBaiChuanUtils and leave
				// intent null. The cast requires mContext to be an Activity here, otherwise a
				// ClassCastException is thrown.
				AliBaiChuanUtils.getInstance().getGoodsInfo(queryOrTaobao, (Activity) mContext, null, null);
			}
		} else {
			intent = JPTbInfoActivity.getTbInfoActIntent(mContext, jumpType, queryOrTaobao, umengStr);
		}
		return intent;
	}

	private Intent getMenuLeftIntent(Context mContext, String queryOrTaobao, int jumpType, int drawableId, String img_url, String umengStr) {
		Intent menuLeftIntent = null;

		MenuLeftBean menuLeftBean = findLeftMenuItem(queryOrTaobao);

		if (menuLeftBean == null) {
			return null;
		}

		// Entries of type "1" open the sort list. The link picks one of four category icons, e.g.
		// "muying" gives left_menu_baby, and any other link keeps the drawableId passed in, which
		// from getIntent is left_menu_default. All other entry types open their link in the web
		// view with mode 5.
		if ("1".equals(menuLeftBean.getType())) {
			if ("fushi".equals(menuLeftBean.getLink())) {
				drawableId = R.drawable.left_menu_cloth;
			} else if ("muying".equals(menuLeftBean.getLink())) {
				drawableId = R.drawable.left_menu_baby;
			} else if ("jujia".equals(menuLeftBean.getLink())) {
				drawableId = R.drawable.left_menu_sofa;
			} else if ("qita".equals(menuLeftBean.getLink())) {
				drawableId = R.drawable.left_menu_other;
			}
			menuLeftIntent = JPSortListActivity.getSortListActIntent(mContext, jumpType, false, new JPClassesBean(menuLeftBean.getLink(), menuLeftBean.getTitle(), drawableId), umengStr);
		} else {
			menuLeftIntent = JPWebViewActivity.getStartWebViewActIntent(mContext, jumpType, menuLeftBean.getLink(), img_url, false, 5, umengStr);
		}

		return menuLeftIntent;
	}
	private MenuLeftBean findLeftMenuItem(String queryOrTaobao) {
		// A null list gives null. Otherwise items are compared by key with equals in list order,
		// so when keys repeat the first match wins.
		ArrayList<MenuLeftBean> menuLeftList = LeftMenuFragment.getLeftMenuFragmentInstance().getMenuLeftList();
		if (menuLeftList != null) {
			for (MenuLeftBean item : menuLeftList) {
				if (item.getItem().equals(queryOrTaobao)) {
					return item;
				}
			}
		}
		return null;
	}

}
