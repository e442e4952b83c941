/*
 * Runs UserUtil's password login and auto login against ShopServer. Each test starts logged out,
 * and the result is checked in the JPAPP static fields, JPApiPrefs and ConfigPrefs. Logins finish
 * on another thread, so the tests poll for the changed state.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.UserState;
import com.pelvolin.Waits;
import com.pelvolin.ui.JPAPP;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

	private Activity activity;

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void loggedOut() {
		// Every test starts logged out, whatever a previous test stored.
		UserState.loggedOut(RuntimeEnvironment.getApplication(), "0");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void autoLoginRefreshesTheStoredUser() {
		// A real login stores a session that auto login can refresh.
		UserUtil.getInstance().commonLogin(activity, "sprout_mom", "sprout123", new ProgressBar(activity));
		Waits.until(() -> JPAPP.isLogin);
		// Stale values make the refresh visible once auto login completes.
		JPAPP.username = "stale";
		JPAPP.points = "0";

		UserUtil.getInstance().autoLogin(activity);
		Waits.until(() -> "sprout_mom".equals(JPAPP.username));
		// The refreshed values come from the server's answer, not from the stale ones set above.
		assertEquals("120", JPAPP.points);
		assertEquals("10001", JPAPP.uid);
		assertTrue(JPApiPrefs.getInstance(activity).isLogin());
	}

	@Test
	public void autoLoginWithARejectedSignLogsOut() {
		// Stores a session whose sign the server rejects.
		JPApiPrefs.getInstance(activity).setUserInfo("10001", "s10001", "expired", "sprout_mom", "120", "", "0", "3", "5");
		ConfigPrefs.getInstance(activity).setUid("10001");
		// Loads the stored session into JPAPP, so the test starts logged in.
		UserUtil.getInstance().prepareData(activity);
		assertTrue(JPAPP.isLogin);

		UserUtil.getInstance().autoLogin(activity);
		Waits.until(() -> !JPAPP.isLogin);
		assertFalse(JPApiPrefs.getInstance(activity).isLogin());
		// A rejected sign clears the login flag, the stored uid and the sign.
		assertEquals("", ConfigPrefs.getInstance(activity).getUid());
		assertEquals("", JPAPP.sign);
	}

	@Test
	public void passwordLoginWithAWrongPasswordShowsTheServerInfo() {
		ProgressBar progress = new ProgressBar(activity);
		UserUtil.getInstance().commonLogin(activity, "pebble_dad", "wrong", progress);
		// The progress bar is hidden once the login answer has been handled.
		Waits.until(() -> progress.getVisibility() == View.GONE);
		assertFalse(JPAPP.isLogin);
		// The server's error message is shown as a toast.
		assertEquals("用户名或密码错误", UserState.toast());
	}
}
