/*
 * Robolectric tests for the personal-center screen JPUserActivity, checked against a ShopServer
 * that is started once for the class. Each test starts logged out through UserState with the
 * shared ImageLoader resumed, builds the activity with Robolectric, and then checks its header
 * views, its rows and where each click leads. rowTitles and row read the list's groups directly,
 * and the server's asynchronous answers are awaited with Waits.until instead of fixed idles. The
 * prefs, the countdown handler, the cookie store and the JPAPP login flag are singletons shared by
 * every test, so each test sets the state it relies on before it checks anything.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvolin.UserState;
import com.pelvolin.Waits;
import com.pelvolin.mama.R;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPUserActivityTest {

	/**
	 * The JPApiPrefs singleton, fetched again before each test. Tests write the cached personal
	 * JSON and the baichuan switch through it and read the login state and the account list back
	 * from it.
	 */
	private JPApiPrefs prefs;

	@BeforeClass
	public static void server() {
		// Runs once for the class, and every activity built here sends its row and login requests
		// to it.
		ShopServer.start();
	}

	@Before
	public void loggedOut() {
		UserState.loggedOut(RuntimeEnvironment.getApplication(), "0");
		prefs = JPApiPrefs.getInstance(RuntimeEnvironment.getApplication());
		// an earlier test's list may have stopped mid-scroll, leaving the shared image loader paused
		ImageLoader.getInstance().resume();
	}

	/**
	 * setup() runs create, start, resume and visible, so the activity is on screen and its server
	 * request has already been sent when it is returned.
	 */
	private static JPUserActivity center() {
		return Robolectric.buildActivity(JPUserActivity.class).setup().get();
	}

	/** The rows' titles in order (the list laid out tall enough for all; "[img]" for a picture row). */
	private static List<String> rowTitles(JPUserActivity act) {
		// Measuring at exactly 320 by 4000 px and then laying out makes the ListView create a
		// child for every group. At the default size only the groups that fit would be children,
		// and getChildCount would undercount.
		ListView list = (ListView) act.findViewById(R.id.jp_user_personal_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 4000);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each list child is one group, and its jp_personal_center_item container holds that
			// group's rows in order.
			ViewGroup group = (ViewGroup) list.getChildAt(i).findViewById(R.id.jp_personal_center_item);
			for (int j = 0; j < group.getChildCount(); j++) {
				TextView title = (TextView) group.getChildAt(j).findViewById(R.id.jp_user_persoal_title);
				// A row with no title view counts as a picture row. For example, the server's
				// layout puts "[img]" between the third and fourth text titles.
				titles.add(title == null ? "[img]" : title.getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void loggedOutCenterShowsLoginButtonAndRowsFromAssetsThenServer() {
		// This only creates the activity, so the rows read next come from the bundled assets
		// before any server answer can arrive.
		ActivityController<JPUserActivity> controller = Robolectric.buildActivity(JPUserActivity.class).create();
		JPUserActivity act = controller.get();
		assertEquals(Arrays.asList("我的订单", "购物车", "购物袋", "帮助中心", "意见反馈", "设置"), rowTitles(act));

		// Starting and resuming shows the logged-out header and lets the server answer replace the
		// asset rows. The server's list adds a picture row and one more text row.
		controller.start().resume().visible();
		assertEquals(View.VISIBLE, act.findViewById(R.id.jp_user_unLoginView).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.jp_user_loginView).getVisibility());
		assertEquals("我的", ((TextView) act.findViewById(R.id.jp_title_text)).getText().toString());
		// (a late answer to an earlier test may store the rows first: wait for this screen's own)
		Waits.until(() -> rowTitles(act).contains("积分商城"));
		assertEquals(Arrays.asList("我的订单", "购物车", "购物袋", "[img]", "帮助中心", "意见反馈", "积分商城", "设置"), rowTitles(act));
	}

	@Test
	public void passwordLoginShowsNicknameOnTheCenter() {
		JPUserActivity act = center();
		// The progress bar is handed to commonLogin so the test can check that the login hides it
		// when it finishes.
		ProgressBar progress = new ProgressBar(act);
		// The login goes to the server on another thread, so the test polls until the nickname
		// view shows the account name.
		UserUtil.getInstance().commonLogin(act, "sprout_mom", "sprout123", progress);
		Waits.until(() -> "sprout_mom".equals(((TextView) act.findViewById(R.id.jp_user_nickname)).getText().toString()));

		assertEquals(View.VISIBLE, act.findViewById(R.id.jp_user_loginView).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.jp_user_unLoginView).getVisibility());
		ImageView avatar = (ImageView) act.findViewById(R.id.jp_user_avatar);
		// the server's picture, rounded to 94dp (the info_icon_p placeholder is 96px)
		Waits.until(() -> avatar.getDrawable().getIntrinsicWidth() == JPUtils.getInstance().dip2px(act, 94f));
		// After the avatar loads, the login's persisted effects are checked: the uid in
		// ConfigPrefs, the login flag and the remembered account in JPApiPrefs, and the toast
		// recorded by UserState.
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("10001", ConfigPrefs.getInstance(act).getUid());
		assertTrue(prefs.isLogin());
		assertTrue(prefs.getAccounts().contains("sprout_mom"));
		assertEquals("登录成功", UserState.toast());
	}

	@Test
	public void cachedRowsShowUntilTheServerAnswers() {
		// The cached payload holds one group with a single type "100" row. It is saved before
		// create so the activity shows it instead of the assets.
		prefs.savePersonalJson("{\"code\":\"1000\",\"info\":\"\",\"data\":{\"personalCenter\":[[{\"type\":\"100\",\"title\":\"缓存行\","
				+ "\"explain\":\"\",\"link\":\"\",\"logo\":\"\",\"item\":\"x\"}]]}}");
		ActivityController<JPUserActivity> controller = Robolectric.buildActivity(JPUserActivity.class).create();
		assertEquals(Arrays.asList("缓存行"), rowTitles(controller.get()));

		controller.start().resume().visible();
		// The cached row disappears only once the server answer arrives, and the server's first
		// row then leads the list.
		Waits.until(() -> !rowTitles(controller.get()).contains("缓存行"));
		assertEquals("我的订单", rowTitles(controller.get()).get(0));
	}

	@Test
	public void titleRightButtonOpensSettings() {
		JPUserActivity act = center();
		// This is the right-hand area of the title bar, which must be visible and open the
		// settings screen.
		View right = act.findViewById(R.id.jp_title_rightLy);
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		assertEquals(JPSettingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowsActByType() {
		JPUserActivity act = center();
		// The test waits for the server's five groups. Here group 2 is the picture row, group 3
		// holds three text rows and group 4 holds the last one.
		Waits.until(() -> rowTitles(act).contains("积分商城"));

		row(act, 3, 0).performClick();
		// Web-type rows start JPWebViewActivity with the target in the "url" extra.
		Intent web = shadowOf(act).getNextStartedActivity();
		assertEquals(JPWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.mall.example/mama/help", web.getStringExtra("url"));

		// The log is cleared so the next check reads only this click's entry.
		ShadowLog.clear();
		row(act, 3, 1).performClick();
		// The feedback row starts no activity here, so its effect is seen through its first
		// "FeedbackAgent" log line.
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.startsWith("startFeedbackActivity"));

		row(act, 3, 2).performClick();
		assertEquals("http://m.mall.example/mama/points", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
		row(act, 2, 0).performClick();
		assertEquals("http://m.mall.example/mama/newcomer", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
		row(act, 0, 1).performClick();
		assertEquals("http://d.m.taobao.com/my_bag.htm", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
		row(act, 4, 0).performClick();
		// The last group's row leads to the same settings screen as the title button.
		assertEquals(JPSettingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A list child index equals the group index only while every group is a child, which
	 * rowTitles' tall layout ensures before row is used.
	 */
	private static View row(JPUserActivity act, int group, int row) {
		ListView list = (ListView) act.findViewById(R.id.jp_user_personal_list);
		return ((ViewGroup) list.getChildAt(group).findViewById(R.id.jp_personal_center_item)).getChildAt(row);
	}

	@Test
	public void shoppingBagRowCountsDownOnTheScrolledListAndClearsWhenStoppedElsewhere() {
		// A 90-second countdown is posted into the shared DownTimerHandler before the screen
		// exists, so the bag row has a running timer to show.
		DownTimerHandler.getInstance().postHandler(90 * 1000, null);
		ActivityController<JPUserActivity> controller = Robolectric.buildActivity(JPUserActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.jp_user_personal_list);
		// the server's five groups: with its picture row the list is long enough to scroll
		Waits.until(() -> list.getCount() == 5);
		// Selecting position 1 scrolls the first group off screen. After a short idle, child 0 is
		// group 1, whose time label is read below.
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(1, list.getFirstVisiblePosition());

		// After a second the label reads minutes and seconds in the 01 range. For example, 90 s
		// less about one elapsed second is 89 s, shown as 01:29.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView time = (TextView) list.getChildAt(0).findViewById(R.id.jp_user_time_lable);
		assertTrue(time.getText().toString(), time.getText().toString().matches("01:[0-5][0-9]"));

		// While the activity is paused, the timer is set to zero and stopped for this activity.
		// Resuming must then leave the label empty.
		controller.pause();
		DownTimerHandler.getInstance().postHandler(0, null);
		DownTimerHandler.getInstance().stopDownTime(controller.get());
		controller.resume();
		assertEquals("", time.getText().toString());
	}

	@Test
	public void baichuanLoginAndSignOutGoThroughTheSessionListener() {
		// The switch must be "1" before the activity is built so that its login button takes the
		// session-listener path.
		prefs.setBaichuanSwitch("1");
		JPUserActivity act = center();
		AliBaiChuanUtils.getInstance().setBCSessionListen(act);

		act.findViewById(R.id.jp_user_btn_login).performClick();
		// In this mode the login button opens no screen. The result arrives through the registered
		// session listener, so the nickname is polled for.
		assertNull(shadowOf(act).getNextStartedActivity());
		Waits.until(() -> "本地测试用户".equals(((TextView) act.findViewById(R.id.jp_user_nickname)).getText().toString()));

		assertTrue(JPAPP.isLogin);
		// The session login also writes the user's openid cookie for the mall domain. Logging out
		// must clear the flag in JPAPP and in prefs and remove that cookie.
		assertTrue(CookieManager.getInstance().getCookie("http://m.mall.example").contains("tae_openid=local-standin-user-1"));

		AliBaiChuanUtils.getInstance().logout(act);
		Waits.until(() -> !JPAPP.isLogin);
		assertFalse(prefs.isLogin());
		assertNull(CookieManager.getInstance().getCookie("http://m.mall.example"));
	}

	@Test
	public void backFromAPushReturnsToTheMainScreen() {
		// An intent tagged "push" marks the screen as opened from a notification. In that case the
		// back press must start JPMainActivity and finish this screen.
		Intent push = JPUserActivity.getUserActIntent(RuntimeEnvironment.getApplication(), 1, false, "push");
		JPUserActivity act = Robolectric.buildActivity(JPUserActivity.class, push).setup().get();
		act.onBackPressed();
		assertEquals(JPMainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
