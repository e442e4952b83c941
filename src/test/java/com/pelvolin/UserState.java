/*
 * Resets logged-in state between tests, in this order: wait for in-flight requests through
 * Waits.requestsLanded, clear the stored user info and set the given Baichuan switch, blank the
 * JPAPP statics, stop DownTimerHandler's countdown and log TaeSDK out, then idle the main looper
 * and only after that clear the stored personal JSON and all WebView cookies. toast reads the
 * latest Toast's text through the app's jp_toast_text01 view.
 */
package com.pelvolin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.pelvolin.mama.R;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.LogoutCallback;

import org.robolectric.shadows.ShadowToast;

/** Puts the app's user state (statics and stores shared across tests) back to logged out. */
public final class UserState {

	private UserState() {
	}

	public static void loggedOut(Context context, String baichuanSwitch) {
		// an earlier test's late answer could log in, or turn the Baichuan switch to the server's value
		Waits.requestsLanded();
		JPApiPrefs prefs = JPApiPrefs.getInstance(context);
		prefs.clearUserInfo();
		prefs.setBaichuanSwitch(baichuanSwitch);
		ConfigPrefs.getInstance(context).setUid("");
		JPAPP.isLogin = false;
		JPAPP.uid = "";
		JPAPP.s_uid = "";
		JPAPP.sign = "";
		JPAPP.username = "";
		JPAPP.avatarUrl = "";
		JPAPP.points = "0";
		DownTimerHandler.getInstance().stopDownTime(context);
		TaeSDK.setSessionListnener(null);
		TaeSDK.logout(null, new LogoutCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
		// Runs whatever the steps above posted to the main looper before the last two clears.
		shadowOf(Looper.getMainLooper()).idle();
		// after the idle: a late answer from an earlier test may store the center's rows
		prefs.savePersonalJson(null);
		CookieManager.getInstance().removeAllCookie();
	}

	/** Text of the app's latest toast (its own jp_toast view), or null. */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.jp_toast_text01)).getText().toString();
	}
}
