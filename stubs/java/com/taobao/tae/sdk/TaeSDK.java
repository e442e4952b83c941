/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: signs in one local stand-in user,
 * answers every trade, page, cart and item-detail call with a failure (never a payment). All
 * callbacks run on the main thread through TaskDispatcher.
 */
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TaeSDK {

	private static final String TAG = "TaeSDK";

	/* The one local stand-in user: no real account behind it. */
	private static final String LOCAL_USER_ID = "local-standin-user-1";
	private static final String LOCAL_USER_NICK = "本地测试用户";
	private static final String LOCAL_USER_AVATAR = "http://m.mall.example/standin/avatar.png";
	private static final String LOCAL_COOKIE_URL = "http://m.mall.example";

	private static volatile Session session = signedOut();
	private static volatile SessionListener sessionListener;

	public static void asyncInit(Context context, final InitResultCallback callback) {
		TaskDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	public static Session getSession() {
		return session;
	}

	public static void setSessionListnener(SessionListener listener) {
		sessionListener = listener;
	}

	/**
	 * Signs in a fixed local user without showing any page and never calls onFailure; the SDK's
	 * showLogin shows its sign-in screen.
	 */
	public static void showLogin(final Activity activity, final LoginCallback callback) {
		TaskDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				/* The SDK's sign-in page is a WebView, which sets up the app's cookie sync. */
				CookieSyncManager.createInstance(activity.getApplicationContext());
				User user = new User();
				user.id = LOCAL_USER_ID;
				user.nick = LOCAL_USER_NICK;
				user.avatarUrl = LOCAL_USER_AVATAR;
				Map<String, String[]> cookies = new HashMap<String, String[]>();
				cookies.put(LOCAL_COOKIE_URL, new String[] { "tae_openid=" + LOCAL_USER_ID + "; path=/" });
				session = new Session(user, cookies);
				Log.i(TAG, "stand-in login: " + LOCAL_USER_ID);
				callback.onSuccess(session);
				notifySessionListener();
			}
		});
	}

	public static void logout(Activity activity, final LogoutCallback callback) {
		TaskDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				session = signedOut();
				Log.i(TAG, "stand-in logout");
				callback.onSuccess();
				notifySessionListener();
			}
		});
	}

	public static void showPage(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings settings, String url) {
		tradeUnavailable(callback, "showPage " + url);
	}

	public static void showItemDetailByItemId(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings settings, long itemId, int itemType, Map<String, String> exParams) {
		tradeUnavailable(callback, "showItemDetailByItemId " + itemId);
	}

	public static void showCart(Activity activity, TradeProcessCallback callback) {
		tradeUnavailable(callback, "showCart");
	}

	/**
	 * Every trade, page, cart and item-detail call ends here: nothing is opened and onFailure is
	 * always called, where the SDK opens its page.
	 */
	private static void tradeUnavailable(final TradeProcessCallback callback, String call) {
		Log.i(TAG, "stand-in trade call refused: " + call);
		TaskDispatcher.dispatch(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(ResultCode.TRADE_UNAVAILABLE.code, ResultCode.TRADE_UNAVAILABLE.message);
			}
		});
	}

	private static void notifySessionListener() {
		if (sessionListener != null) {
			sessionListener.onStateChanged(session);
		}
	}

	private static Session signedOut() {
		return new Session(null, Collections.<String, String[]>emptyMap());
	}
}
