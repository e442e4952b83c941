/*
 * Drives JPSettingActivity under Robolectric against the ShopServer stub, which is started once
 * for the class, and checks logout, cache clearing and the push entry. Each test starts logged out
 * through UserState.loggedOut and takes a fresh JPApiPrefs handle. loggedInSettings builds the
 * screen and logs in through UserUtil.commonLogin, then waits for the logout button to appear.
 * userInfoCode posts uid and sign straight to the server's user info endpoint, so the logout test
 * can check the server side and not only the local state.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ProgressBar;

import com.pelvolin.UserState;
import com.pelvolin.Waits;
import com.pelvolin.mama.R;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.UserUtil;
import com.taobao.tae.sdk.TaeSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPSettingActivityTest {

	/**
	 * Reassigned before every test and read after actions to check the stored login flag and the
	 * version status.
	 */
	private JPApiPrefs prefs;

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void loggedOut() {
		UserState.loggedOut(RuntimeEnvironment.getApplication(), "0");
		prefs = JPApiPrefs.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * The logout button has to start hidden, so its later showing proves the login went through;
	 * the login answer arrives asynchronously, so Waits.until polls for it.
	 */
	private static JPSettingActivity loggedInSettings() {
		JPSettingActivity act = Robolectric.buildActivity(JPSettingActivity.class).setup().get();
		assertEquals(View.GONE, act.findViewById(R.id.jp_setting_logout).getVisibility());
		UserUtil.getInstance().commonLogin(act, "pebble_dad", "pebble456", new ProgressBar(act));
		Waits.until(() -> act.findViewById(R.id.jp_setting_logout).getVisibility() == View.VISIBLE);
		return act;
	}

	/**
	 * For a body holding "code":"1000" this returns 1000. Because the leading .* is greedy, the
	 * last such field wins. A body with no such field comes back whole, so a comparison with a
	 * code then fails on the full text.
	 */
	private static String userInfoCode(String uid, String sign) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.shop.example/member/user/info").openConnection();
		// With output enabled, HttpURLConnection sends a POST carrying the form body written
		// below.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("uid=" + uid + "&sign=" + sign).getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			String body = new String(b.toByteArray(), StandardCharsets.UTF_8);
			return body.replaceAll("(?s).*\"code\":\"(\\d+)\".*", "$1");
		}
	}

	@Test
	public void logoutAfterConfirmClearsTheLoginHereAndOnTheServer() throws Exception {
		JPSettingActivity act = loggedInSettings();
		// Copied before logout, because logout empties JPAPP.sign and the server check at the end
		// still needs the old pair.
		String uid = JPAPP.uid;
		String sign = JPAPP.sign;
		assertEquals("1000", userInfoCode(uid, sign));
		// Plants a web cookie so the test can show that logout removes it.
		CookieManager.getInstance().setCookie("http://m.mall.example", "web_session=1");

		act.findViewById(R.id.jp_setting_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog starts the logout. The local checks below run right after the
		// click, so the local clearing must finish within it, while the server side is awaited at
		// the end.
		dialog.findViewById(R.id.positiveButton).performClick();

		assertFalse(JPAPP.isLogin);
		assertFalse(prefs.isLogin());
		assertEquals("", JPAPP.sign);
		assertEquals(View.GONE, act.findViewById(R.id.jp_setting_logout).getVisibility());
		assertNull(CookieManager.getInstance().getCookie("http://m.mall.example"));
		assertTrue(act.isFinishing());
		// The server's answer for the old uid and sign is polled until it turns from 1000 to 3004.
		Waits.until(() -> "3004".equals(userInfoCode(uid, sign)));
	}

	@Test
	public void cancelKeepsTheLogin() {
		JPSettingActivity act = loggedInSettings();
		act.findViewById(R.id.jp_setting_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(JPAPP.isLogin);
		assertFalse(act.isFinishing());
	}

	@Test
	public void logoutWithBaichuanOnAlsoEndsTheSdkSession() {
		// Set before the screen is built, so the login and logout that follow run with the switch
		// on.
		prefs.setBaichuanSwitch("1");
		JPSettingActivity act = loggedInSettings();
		AliBaiChuanUtils.getInstance().setBCSessionListen(act);
		AliBaiChuanUtils.getInstance().switchToLogin(act);
		// The SDK login ends asynchronously, and the stub user's name showing up in JPAPP.username
		// marks that end.
		Waits.until(() -> "本地测试用户".equals(JPAPP.username));

		act.findViewById(R.id.jp_setting_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Waits.until(() -> !TaeSDK.getSession().isLogin());
		assertFalse(JPAPP.isLogin);
	}

	@Test
	public void clearCacheDeletesTheWebViewCaches() {
		JPSettingActivity act = Robolectric.buildActivity(JPSettingActivity.class).setup().get();
		// Creates an empty webview.db in the app's database folder, so its removal can be seen.
		act.openOrCreateDatabase("webview.db", 0, null).close();
		File db = act.getDatabasePath("webview.db");
		assertTrue(db.exists());

		act.findViewById(R.id.jp_setting_clearData).performClick();
		// Right after the click, the latest dialog is the progress dialog shown while clearing
		// runs; it has to close by the time the done toast appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Waits.until(() -> "缓存清除完毕！".equals(UserState.toast()));
		assertFalse(db.exists());
		assertFalse(progress.isShowing());
	}

	@Test
	public void openedFromAPushChecksTheVersionAtOnceAndBackOpensTheMainScreen() {
		prefs.setVersionStatus(0);
		// With true, startSettingAct only starts an intent. The intent is captured and used to
		// build the screen the way a push would.
		JPSettingActivity.startSettingAct(RuntimeEnvironment.getApplication(), true);
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		JPSettingActivity act = Robolectric.buildActivity(JPSettingActivity.class, push).setup().get();
		// The version status was set to 0 above, so its becoming 1 shows the check ran on open
		// with no user action.
		Waits.until(() -> prefs.getVersionStatus() == 1);

		act.onBackPressed();
		assertEquals(JPMainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
