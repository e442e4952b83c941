/*
 * Runs the main activity under Robolectric and checks several behaviours: how the tab pager is
 * built from the server's menu, from a cached menu, or from built-in defaults when the request
 * fails; back-key handling; left-menu and title-bar navigation; drags; auto-login; and the preview
 * tab's red dot. Before each test, reset() clears the login flag, the menu cache, the stored left
 * menus and the home title and picture, because all of these live in singletons that outlive an
 * activity. After each test, restore() puts back the process-wide proxy selector and time zone
 * that some tests replace. Results that arrive later are awaited with settle on a condition, not
 * with fixed sleeps.
 */
package com.pelvolin.ui;

import static com.pelvolin.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.mama.R;
import com.pelvolin.ui.fragment.JPWebViewFragment;
import com.pelvolin.ui.manager.BaseFragmentActivity;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.TaoBaoControlUtil;
import com.pelvolin.view.CustomDialog;
import com.pelvolin.view.ViewPagerIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPMainActivityTest {

	/**
	 * Key under which JPDBUtils keeps the menu JSON; reset() overwrites it, so no test starts with
	 * a cached menu unless it writes its own afterwards.
	 */
	private static final String MENU_CACHE = "setting/menu";
	/**
	 * The four titles ShopServer's menu yields, in order; when the request fails, only the first
	 * three come back as built-in defaults.
	 */
	private static final List<String> SERVER_TABS = Arrays.asList("母婴特卖", "精选品牌", "明日预告", "育儿指南");

	/**
	 * Read when JUnit creates the instance for each test, so restore() can put back the defaults
	 * that the proxy and evening tests replace for the whole JVM.
	 */
	private final ProxySelector proxySelector = ProxySelector.getDefault();
	private final TimeZone timeZone = TimeZone.getDefault();

	@BeforeClass
	public static void startServer() {
		// Runs once before any test and is never stopped here, so every test shares the same
		// server.
		ShopServer.start();
	}

	@Before
	public void reset() {
		JPAPP.isLogin = false;
		JPDBUtils.getInstance().insertCacheData(MENU_CACHE, "", -1);
		JPApiPrefs prefs = JPApiPrefs.getInstance(RuntimeEnvironment.getApplication());
		// Clearing both stored lists means the size checks later only see what the current test's
		// start saved.
		prefs.saveMenuLeftBeanList(null, JPApiPrefs.LEFTMENU_PREFIX);
		prefs.saveMenuLeftBeanList(null, JPApiPrefs.POINTSMALL_PREFIX);
		// These fields sit on a singleton; the title test fills them, and without this reset its
		// picture would show up in later tests.
		TaoBaoControlUtil.getInstance().homeTitle = null;
		TaoBaoControlUtil.getInstance().homePic = null;
	}

	@After
	public void restore() {
		ProxySelector.setDefault(proxySelector);
		TimeZone.setDefault(timeZone);
	}

	private static JPMainActivity open(Intent intent) {
		// setup() runs create, start and resume. The indicator's tab array stays null until a menu
		// has been applied, so waiting for it lets tabs() and pages() read the result straight
		// away.
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, intent).setup().get();
		ViewPagerIndicator indicator = main.findViewById(R.id.jp_horizontal_scrollview);
		settle(() -> indicator.getTabArr() != null);
		return main;
	}

	private static List<String> tabs(JPMainActivity main) {
		List<String> titles = new ArrayList<String>();
		// Titles come back in display order; this needs open() to have waited, because a null tab
		// array would throw here.
		for (RelativeLayout tab : ((ViewPagerIndicator) main.findViewById(R.id.jp_horizontal_scrollview)).getTabArr()) {
			titles.add(((TextView) tab.findViewById(R.id.vpi_tab_tv)).getText().toString());
		}
		return titles;
	}

	private static List<Class<?>> pages(JPMainActivity main) {
		ViewPager pager = main.findViewById(R.id.pager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Only the class of each page's fragment is kept, which is how the link-to-page mapping is
		// compared.
		for (int i = 0; i < adapter.getCount(); i++) {
			classes.add(adapter.getItem(i).getClass());
		}
		return classes;
	}

	private static ListView menuRows(JPMainActivity main) {
		return main.findViewById(R.id.menu_sort_listview);
	}

	private static Intent nextStarted(JPMainActivity main) {
		// Each call takes the oldest started intent not yet read, so the calls here consume them
		// one by one and return null once none is left.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mainScreenShowsTheServerMenuAndSavesIt() {
		JPMainActivity main = open(new Intent());

		assertEquals(SERVER_TABS, tabs(main));
		// links 1, 2, 4 are the native lists, any other link a web page
		assertEquals(Arrays.<Class<?>>asList(JPListActivity.class, JPBrandZkListActivity.class,
				JPYuGaoListActivity.class, JPWebViewFragment.class), pages(main));
		// The last server title being in the cache shows that the whole response was stored.
		assertTrue(JPDBUtils.getInstance().queryCacheJsonByPassTime(MENU_CACHE).contains("育儿指南"));
		JPApiPrefs prefs = JPApiPrefs.getInstance(main);
		// The left menu holds seven server rows, the same number the list adapter shows below.
		assertEquals(7, prefs.getMenuLeftBeanList(JPApiPrefs.LEFTMENU_PREFIX).size());
		assertEquals("积分商城", prefs.getMenuLeftBeanList(JPApiPrefs.POINTSMALL_PREFIX).get(0).getTitle());
		assertEquals(7, menuRows(main).getAdapter().getCount());
		// not logged in: the version check runs, and the stand-in offers 3.2.0
		settle(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
	}

	@Test
	public void cachedMenuGivesTheTabsAndIsRefreshedQuietly() {
		// A three-entry menu with a web link in the middle, saved with 86400000, one day in
		// milliseconds, so it is still current when the activity reads it and its tabs win over
		// the server's four.
		JPDBUtils.getInstance().insertCacheData(MENU_CACHE, "{\"code\":\"1000\",\"info\":\"\",\"data\":{\"menu\":["
				+ "{\"title\":\"特卖\",\"link\":\"1\"},{\"title\":\"帮助\",\"link\":\"http://m.mall.example/mama/help\"},"
				+ "{\"title\":\"预告\",\"link\":\"4\"}]}}", 86400000L);
		JPMainActivity main = open(new Intent());

		assertEquals(Arrays.asList("特卖", "帮助", "预告"), tabs(main));
		assertEquals(Arrays.<Class<?>>asList(JPListActivity.class, JPWebViewFragment.class, JPYuGaoListActivity.class), pages(main));
		// a second later the menu is fetched again: stored for the next start, the pager is kept
		settle(() -> JPDBUtils.getInstance().queryCacheJsonByPassTime(MENU_CACHE).contains("育儿指南"));
		// The refresh did store the server's seven-row left menu, yet the tabs and the page count
		// stay at three, not four.
		assertEquals(7, JPApiPrefs.getInstance(main).getMenuLeftBeanList(JPApiPrefs.LEFTMENU_PREFIX).size());
		assertEquals(Arrays.asList("特卖", "帮助", "预告"), tabs(main));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void failedMenuRequestGivesTheDefaultTabs() {
		// every connection goes to a closed port
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI, the local server's included, is sent through port 9 on loopback, so
				// each request fails; connectFailed deliberately does nothing.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		JPMainActivity main = open(new Intent());

		assertEquals(Arrays.asList("母婴特卖", "精选品牌", "明日预告"), tabs(main));
		assertEquals(Arrays.<Class<?>>asList(JPListActivity.class, JPBrandZkListActivity.class, JPYuGaoListActivity.class), pages(main));
		// The failed request wrote nothing, so the cache still holds what reset() put there.
		assertEquals("", JPDBUtils.getInstance().queryCacheJsonByPassTime(MENU_CACHE));
		// the built-in left menu
		assertEquals(5, menuRows(main).getAdapter().getCount());
	}

	@Test
	public void backClosesTheMenuThenGoesToTheFirstTabThenExitsOnASecondPress() {
		JPMainActivity main = open(new Intent());
		ViewPager pager = main.findViewById(R.id.pager);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Back is handled in priority order: first an open menu is closed, then a page other than
		// the first is sent to page 0, then a press on page 0 shows the exit toast, and only a
		// second press finishes.
		main.toggle();
		// Index 3 exists because the server menu gives four tabs.
		pager.setCurrentItem(3);
		main.dispatchKeyEvent(back);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertEquals(3, pager.getCurrentItem());

		main.dispatchKeyEvent(back);
		assertEquals(0, pager.getCurrentItem());

		main.dispatchKeyEvent(back);
		Toast toast = ShadowToast.getLatestToast();
		// The toast uses a custom view, so its text is read from jp_toast_text01 rather than from
		// the toast's own text.
		assertEquals(main.getString(R.string.exit_toast),
				((TextView) toast.getView().findViewById(R.id.jp_toast_text01)).getText().toString());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is checked because earlier ones may have been sent during startup.
		assertEquals(BaseFragmentActivity.ACTION_EXIT, broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void tappingTheCurrentTabScrollsItsListToTheTop() {
		// as after a finger's tap: out of touch mode a list keeps a selected row, and any layout pass
		// during the scroll jumps back to it
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		JPMainActivity main = open(new Intent());
		ListView list = main.findViewById(R.id.jp_list);
		// More than four rows are needed so that selecting the last one really moves the list away
		// from its top.
		settle(() -> list.getCount() > 4);
		list.setSelection(list.getCount() - 1);
		// (at the top the hidden pull-down header leaves the banner, position 1, first)
		settle(() -> list.getFirstVisiblePosition() > 1);

		((ViewPagerIndicator) main.findViewById(R.id.jp_horizontal_scrollview)).getTabArr()[0].performClick();
		// Position 0 is the hidden pull-down header, so the list is back at its very top.
		settle(() -> list.getFirstVisiblePosition() == 0);
	}

	@Test
	public void pushIntentSelectsItsTabAndAPlainIntentTheFirst() {
		ActivityController<JPMainActivity> controller = Robolectric.buildActivity(JPMainActivity.class,
				JPMainActivity.getMainActIntent(RuntimeEnvironment.getApplication(), 1, 4, "push")).setup();
		JPMainActivity main = controller.get();
		ViewPager pager = main.findViewById(R.id.pager);
		// Waits for the adapter, not for the tabs, since the page is chosen once the pager exists.
		settle(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getCurrentItem());

		// newIntent delivers the intent to the same activity, and an intent with no push data
		// returns the pager to page 0.
		controller.newIntent(JPMainActivity.getMainActIntent(main, 0, 0, null));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void leftMenuRowsOpenTheirScreens() {
		JPMainActivity main = open(new Intent());
		// The title's back button opens the sliding menu.
		main.findViewById(R.id.jp_title_back).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		ListView rows = menuRows(main);
		// Waits until all seven rows are laid out, because getChildAt only returns views that
		// exist.
		settle(() -> rows.getChildCount() == 7);

		clickRow(rows, 1);
		Intent sort = nextStarted(main);
		assertEquals(JPSortListActivity.class.getName(), sort.getComponent().getClassName());
		// Row 1 passes its class bean to the sort list, and its English name identifies the row.
		assertEquals("tongzhuang", ((JPClassesBean) sort.getSerializableExtra("class")).getEnName());

		clickRow(rows, 6);
		// A row with a web link starts a screen carrying the link as the url extra.
		assertEquals("http://m.mall.example/mama/guide", nextStarted(main).getStringExtra("url"));

		// 首页 (muying) only closes the menu
		clickRow(rows, 0);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertNull(nextStarted(main));

		click(main.findViewById(R.id.jp_left_user));
		assertEquals(JPUserActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		click(main.findViewById(R.id.jp_left_about));
		assertEquals("http://m.mall.example/mama/about", nextStarted(main).getStringExtra("url"));
	}

	/** The menu's rows share one listener, which counts clicks closer than a second apart as one. */
	private static void click(View view) {
		// Idling the main looper for a second moves each click past the shared listener's
		// one-second window; without it, every click after the first would be dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.performClick();
	}

	private static void clickRow(ListView rows, int position) {
		// The position is a child index, which equals the row position only while the list is
		// unscrolled.
		click(rows.getChildAt(position).findViewById(R.id.menu_sort_item_text));
	}

	@Test
	public void aDragAcrossTheContentOpensTheMenuOnlyOnTheFirstTab() {
		JPMainActivity main = open(new Intent());
		drag(main);
		// On the first tab, the drag reaches the sliding menu.
		assertTrue(main.getSlidingMenu().isMenuShowing());

		// Closes the menu that the drag opened before the second drag on page 3.
		main.toggle();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
		drag(main);
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	/** A slow drag from the middle of the screen to the right. */
	private static void drag(JPMainActivity main) {
		// Lets pending main-looper work run before the gesture starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = main.getWindow().getDecorView();
		// All events share this down time; each event's own time advances from it.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 50 ms apart and 15 px each: x goes from 165 to 300 while y stays at 300,
			// so 150 px in 500 ms, followed by an up at 600 ms.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 150 + i * 15, 300, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 300, 300, 0));
	}

	@Test
	public void titleLogoCornerPictureAndButtonsOpenTheirScreens() {
		// The site data is fetched and awaited before open(), so the home picture is known when
		// the title bar is built.
		TaoBaoControlUtil.getInstance().getTaoBaoSite(RuntimeEnvironment.getApplication());
		settle(() -> TaoBaoControlUtil.getInstance().gethomepic() != null);
		// With this switch set to "0", the favourites button is expected to open
		// JPWebViewActivity.
		JPApiPrefs.getInstance(RuntimeEnvironment.getApplication()).setBaichuanSwitch("0");
		JPMainActivity main = open(new Intent());

		View logo = main.findViewById(R.id.jp_title_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		logo.performClick();
		Intent sort = nextStarted(main);
		assertEquals(JPSortListActivity.class.getName(), sort.getComponent().getClassName());
		// The logo opens the sort list for the muying class.
		assertEquals("muying", ((JPClassesBean) sort.getSerializableExtra("class")).getEnName());

		View homePic = main.findViewById(R.id.jp_main_home_pic);
		assertEquals(View.VISIBLE, homePic.getVisibility());
		homePic.performClick();
		assertEquals("http://m.mall.example/mama/newcomer", nextStarted(main).getStringExtra("url"));

		main.findViewById(R.id.jp_main_person).performClick();
		assertEquals(JPUserActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.jp_main_favor).performClick();
		assertEquals(JPWebViewActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void loggedInStartAutoLogsIn() {
		JPAPP.isLogin = true;
		// A set login flag with an old sign makes start-up try to log in again.
		JPAPP.uid = "10001";
		JPAPP.sign = "expired";
		open(new Intent());
		// member/user/info refuses the old session, which is then cleared
		settle(() -> !JPAPP.isLogin);
	}

	@Test
	public void previewTabShowsARedDotInTheEveningUntilClicked() {
		// Current UTC hour, for example 22.
		long utcHour = System.currentTimeMillis() / 3600000 % 24;
		// Hours to add to reach 18:00 locally, kept in 0..23 by the double modulo because Java's %
		// can be negative: for 22, (18-22)%24 is -4, +24 gives 20, %24 gives 20.
		long offset = ((18 - utcHour) % 24 + 24) % 24;
		// Offsets above 14 are shifted by -24, so 20 becomes UTC-4, giving a local hour of 18
		// inside a -9..+14 range.
		TimeZone.setDefault(new SimpleTimeZone((int) ((offset > 14 ? offset - 24 : offset) * 3600000), "evening"));
		// Resetting the stored click time means no earlier click hides the dot.
		JPApiPrefs.getInstance(RuntimeEnvironment.getApplication()).setClickTomorrowTime(0);
		JPMainActivity main = open(new Intent());
		// Index 2 is the preview tab in the server menu.
		RelativeLayout preview = ((ViewPagerIndicator) main.findViewById(R.id.jp_horizontal_scrollview)).getTabArr()[2];
		assertEquals(View.VISIBLE, preview.findViewById(R.id.vpi_tab_redhot).getVisibility());

		preview.performClick();
		assertEquals(View.GONE, preview.findViewById(R.id.vpi_tab_redhot).getVisibility());
		main.finish();
		// A fresh activity still hides the dot, so the click is stored rather than held in the
		// first activity's views.
		JPMainActivity again = open(new Intent());
		RelativeLayout previewAgain = ((ViewPagerIndicator) again.findViewById(R.id.jp_horizontal_scrollview)).getTabArr()[2];
		assertEquals(View.GONE, previewAgain.findViewById(R.id.vpi_tab_redhot).getVisibility());
	}
}
