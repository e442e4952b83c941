/*
 * Drives the sale goods tab, JPListActivity, inside a real JPMainActivity against ShopServer. The
 * tab shows first-page goods two to a row under a slide banner that cycles through five slides.
 * Taps on slides and goods go to other tabs, pages or the Baichuan SDK, depending on their type
 * and a stored switch. Scrolling to the end loads more pages and a pull refreshes, and the stored
 * pages are used when the reply is unchanged or unreadable. reset() clears the stored menu and
 * pages 1 to 3 before each test, so every test starts from the server. Some tests swap in a local
 * reply server through ProxySelector, and restore() always puts the default selector back.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.Replies;
import com.pelvolin.Waits;
import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.mama.R;
import com.pelvolin.util.JPApiPrefs;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stub.server.ShopServer;

/** The sale goods tab inside the real main screen, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JPListActivityTest {

	private static final String ZHEKOU = "product/pelvolin/zhekou";

	/**
	 * Captured when the test object is made, before any test changes it, so restore() and the
	 * retry test can put it back.
	 */
	private final ProxySelector proxySelector = ProxySelector.getDefault();

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	@Before
	public void reset() {
		// JPAPP.width is cleared here and in restore().
		JPAPP.width = 0;
		JPAPP.isLogin = false;
		JPDBUtils.getInstance().insertCacheData("setting/menu", "", -1);
		for (int page = 1; page <= 3; page++) {
			// Overwrites pages 1 to 3 with an empty body and dataversion "0", so no stored page
			// from an earlier test can be shown or compared.
			JPDBUtils.getInstance().insertCacheData(cacheKey(page), "0", "", -1);
		}
		JPApiPrefs prefs = JPApiPrefs.getInstance(RuntimeEnvironment.getApplication());
		// Switch "0" makes a goods tap open the app's own detail page; the Baichuan tests turn it
		// on themselves.
		prefs.setBaichuanSwitch("0");
		// a new user (an upgrade start marks the user old): the server adds its slide for new users
		prefs.setBrowseTbWebTimes(0);
		// as on a phone a finger scrolls: out of touch mode a list keeps a selected row, lays out from
		// it (leaving out the hidden pull-down header) and jumps back to it on any layout pass
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void restore() {
		ProxySelector.setDefault(proxySelector);
		JPAPP.width = 0;
	}

	private static String cacheKey(int page) {
		// The same key the tab's requests use for page p of "muying" with an empty last argument.
		// Tests use it to read and replace the stored page.
		return HttpClientRequest.getCache_Key(ZHEKOU, "muying", page, "");
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The main screen with the sale tab's first page and its banner shown. */
	private static JPMainActivity open() {
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, new Intent()).setup().get();
		// The pager adapter comes first, then goods in the list, then the banner adapter; each is
		// a separate wait because each arrives separately.
		settle(() -> main.findViewById(R.id.pager) != null
				&& ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		settle(() -> goods(main) != null && goods(main).getCount() > 0);
		// the slides come by a request of their own
		settle(() -> ((ViewPager) tab(main).view.findViewById(R.id.jp_banner)).getAdapter() != null);
		return main;
	}

	private static JPListActivity tab(JPMainActivity main) {
		return (JPListActivity) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager))
				.getAdapter()).getItem(0);
	}

	private static ListView list(JPMainActivity main) {
		return (ListView) tab(main).view.findViewById(R.id.jp_list);
	}

	private static JPListAdapter goods(JPMainActivity main) {
		ListView list = list(main);
		// Returns null while the list is missing or its adapter is not yet wrapped with headers.
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return null;
		}
		return (JPListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The shown goods row r (two goods a row), scrolled into view. */
	private static View row(JPMainActivity main, int r) {
		ListView list = list(main);
		// Goods rows come after the list's header views, so r is offset by their count.
		int position = list.getHeaderViewsCount() + r;
		list.setSelection(position);
		// setSelection only asks for the scroll, so the wait lasts until the row is laid out on
		// screen.
		settle(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static View half(View row, boolean left) {
		return row.findViewById(left ? R.id.jp_doublelist_left : R.id.jp_doublelist_right);
	}

	private static String title(View row, boolean left) {
		return ((TextView) half(row, left).findViewById(R.id.jp_zhe_goods_title)).getText().toString();
	}

	/** A tap on a goods half; the goods listener takes one tap a second. */
	private static void tap(View row, boolean left) {
		// The one-second idle keeps consecutive taps in a test further apart than the listener's
		// one-tap-a-second limit.
		idle(1000);
		half(row, left).findViewById(R.id.jp_layout).performClick();
	}

	private static Intent nextStarted(JPMainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// The toast uses its own layout, so the text is read from jp_toast_text01.
		return ((TextView) toast.getView().findViewById(R.id.jp_toast_text01)).getText().toString();
	}

	@Test
	public void saleTabShowsTheServersGoodsTwoARowUnderTheBanner() {
		JPMainActivity main = open();

		// 21 goods are on sale in muying: the first page holds 20, ten rows
		assertEquals(10, goods(main).getCount());
		View first = row(main, 0);
		assertEquals("纯棉婴儿连体衣 三件装", title(first, true));
		assertEquals("软底防滑学步鞋", title(first, false));
		View left = half(first, true);
		assertEquals("￥49.00", ((TextView) left.findViewById(R.id.jp_zhe_goods_curprice)).getText().toString());
		assertEquals("￥129.00", ((TextView) left.findViewById(R.id.jp_zhe_goods_oprice)).getText().toString());
		assertEquals("3.8折", ((TextView) left.findViewById(R.id.jp_zhe_goods_toBuy)).getText().toString());
		assertEquals(View.VISIBLE, left.findViewById(R.id.jp_zhe_goods_isNew).getVisibility());
		// a goods with a type icon shows it
		View withIcon = half(row(main, 4), true);
		assertEquals("宝宝洗护礼盒 样品展示", ((TextView) withIcon.findViewById(R.id.jp_zhe_goods_title)).getText().toString());
		assertEquals(View.VISIBLE, withIcon.findViewById(R.id.jp_zhe_goods_toBuyIcon).getVisibility());

		// the banner: the five slides a new user gets, one dot each, 480:186 of the screen width
		ViewPager banner = (ViewPager) tab(main).view.findViewById(R.id.jp_banner);
		LinearLayout dots = (LinearLayout) tab(main).view.findViewById(R.id.jp_banner_dots);
		assertEquals(5, dots.getChildCount());
		// For example, a screen 1080 px wide gives 1080 × 186 / 480 = 418 px, because integer
		// division drops the .5.
		assertEquals(main.getResources().getDisplayMetrics().widthPixels * 186 / 480, banner.getLayoutParams().height);
	}

	@Test
	public void bannerScrollsEveryFourSecondsOnlyWhileShownWithTheMenuClosed() {
		JPMainActivity main = open();
		ViewPager banner = (ViewPager) tab(main).view.findViewById(R.id.jp_banner);
		LinearLayout dots = (LinearLayout) tab(main).view.findViewById(R.id.jp_banner_dots);
		int item = banner.getCurrentItem();
		// the current slide's dot is the one disabled
		assertFalse(dots.getChildAt(item % 5).isEnabled());
		idle(4000);
		assertEquals(item + 1, banner.getCurrentItem());
		assertTrue(dots.getChildAt(item % 5).isEnabled());
		assertFalse(dots.getChildAt((item + 1) % 5).isEnabled());

		// With the menu open, 8 s pass without a scroll; once the menu is closed again, one 4 s
		// step resumes.
		main.toggle();
		idle(8000);
		assertEquals(item + 1, banner.getCurrentItem());
		main.toggle();
		idle(4000);
		assertEquals(item + 2, banner.getCurrentItem());

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// On another main tab the banner holds still, and on coming back it moves again after 4 s.
		pager.setCurrentItem(1);
		idle(8000);
		assertEquals(item + 2, banner.getCurrentItem());
		pager.setCurrentItem(0);
		idle(4000);
		assertEquals(item + 3, banner.getCurrentItem());
	}

	@Test
	public void bannerTapSwitchesTheTabForTypes678AndOpensOtherTypes() {
		JPMainActivity main = open();
		ViewPager banner = (ViewPager) tab(main).view.findViewById(R.id.jp_banner);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		// slide 35, type 8: the preview tab (menu link 4)
		tapSlide(banner, 4);
		// Page 2 of the main pager is the tab whose menu link is "4", the third in the menu.
		assertEquals(2, pager.getCurrentItem());
		// slide 33, type 1: the web page at its url
		tapSlide(banner, 2);
		Intent web = nextStarted(main);
		assertEquals(JPWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.mall.example/mama/guide", web.getStringExtra("url"));
		// slide 32, type 23: the brand's goods
		tapSlide(banner, 1);
		Intent brand = nextStarted(main);
		assertEquals(JPBrandListActivity.class.getName(), brand.getComponent().getClassName());
	}

	@Test
	public void goodsSlideGoesToTheBaichuanSdkWhenItsSwitchIsOn() {
		JPMainActivity main = open();
		// The switch is set after opening, so the slide tap must read it when tapped and not at
		// load time.
		JPApiPrefs.getInstance(main).setBaichuanSwitch("1");
		ShadowLog.clear();
		// slide 31, type 3: goods 1001, whose detail the SDK shows by its tao_id
		tapSlide((ViewPager) tab(main).view.findViewById(R.id.jp_banner), 0);
		// With the switch on no activity is started; the SDK call only shows up in the log under
		// its tag.
		assertNull(nextStarted(main));
		settle(() -> !ShadowLog.getLogsForTag("TaeSDK").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("TaeSDK").get(0).msg.endsWith("showItemDetailByItemId 500001001"));
	}

	/** Taps the banner page that shows slide index (of the five). */
	private static void tapSlide(ViewPager banner, int index) {
		// Drops the current position's offset within its group of five and adds the index. For
		// example, at current 502: 502 − 2 + 4 = 504, slide 4 of the same group.
		int position = banner.getCurrentItem() - banner.getCurrentItem() % 5 + index;
		// instantiateItem builds the page view for that position, so its image can be clicked
		// without scrolling the banner.
		View page = (View) banner.getAdapter().instantiateItem(banner, position);
		page.findViewById(R.id.image).performClick();
	}

	@Test
	public void goodsTapsGoByGoodsJump() {
		JPMainActivity main = open();
		View row = row(main, 3);
		// goods_jump 2: the brand's goods
		tap(row, true);
		Intent brand = nextStarted(main);
		assertEquals(JPBrandListActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("202", brand.getStringExtra("bid"));
		// goods_jump 4: the web page at goods_jump_url
		tap(row, false);
		Intent web = nextStarted(main);
		assertEquals(JPWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.mall.example/mama/guide", web.getStringExtra("url"));
		// goods_jump 3: nothing
		tap(row(main, 4), true);
		assertNull(nextStarted(main));

		// any other goods_jump: the detail page, or the Baichuan SDK when its switch is "1"
		View first = row(main, 0);
		tap(first, true);
		Intent detail = nextStarted(main);
		assertEquals(JPTbInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", ((JPGoodsBean3) detail.getSerializableExtra("goods")).getGoods_id());
		JPApiPrefs.getInstance(main).setBaichuanSwitch("1");
		ShadowLog.clear();
		tap(first, true);
		// The SDK call arrives a little after the tap, hence the short idle before the log is
		// read.
		idle(100);
		assertNull(nextStarted(main));
		assertTrue(ShadowLog.getLogsForTag("TaeSDK").get(0).msg.endsWith("showItemDetailByItemId 500001001"));
	}

	@Test
	public void goodsByIdOpensItsDetailOrShowsTheServersMessage() {
		// JPBlankActivity loads goods 1004 by id, starts the detail page with the goods passed as
		// a serializable extra, and finishes.
		JPBlankActivity blank = Robolectric.buildActivity(JPBlankActivity.class,
				JPBlankActivity.getBlankActIntent(RuntimeEnvironment.getApplication(), 0, "1004")).setup().get();
		settle(blank::isFinishing);
		Intent detail = shadowOf(blank).getNextStartedActivity();
		assertEquals(JPTbInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("多功能哺乳枕", ((JPGoodsBean3) detail.getSerializableExtra("goods")).getTitle());

		JPBlankActivity unknown = Robolectric.buildActivity(JPBlankActivity.class,
				JPBlankActivity.getBlankActIntent(RuntimeEnvironment.getApplication(), 0, "999999")).setup().get();
		settle(unknown::isFinishing);
		// For an unknown id nothing is started, and the toast shows the server's message after a
		// fixed prefix.
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertEquals("数据获取错误：商品不存在或已下架", toastText());
	}

	/** Flings the list to its last row, as a finger would. */
	private static void scrollToEnd(ListView list) {
		// Going back to the top first makes each call a full scroll from the first row, so the end
		// of the list is reached each time.
		list.setSelection(0);
		idle(100);
		list.smoothScrollToPosition(list.getCount() - 1);
		// Three seconds lets the smooth scroll finish and the end-of-list load start.
		idle(3000);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilThereIsNoMore() {
		JPMainActivity main = open();
		ListView list = list(main);

		scrollToEnd(list);
		// Page 2 holds the one remaining goods, so the list grows from 10 rows to 11.
		settle(() -> goods(main).getCount() == 11);
		assertEquals("宝宝爬行垫", title(row(main, 10), true));
		// An odd goods alone on its row hides the right half.
		assertEquals(View.GONE, row(main, 10).findViewById(R.id.jp_doublelist_rightLy).getVisibility());

		scrollToEnd(list);
		TextView footer = (TextView) list.findViewById(R.id.bottom_tipsTextView);
		// A further scroll asks for page 3, which is empty; the footer shows the no-more text, and
		// the row count stays 11.
		settle(() -> main.getString(R.string.refresh_bottom_text).equals(footer.getText().toString()));
		assertEquals(11, goods(main).getCount());
	}

	/** A straight finger drag on the list, down from fromY to toY at x (list coordinates). */
	private static void pull(ListView list, float x, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Moves in 10 px steps, 20 ms apart, timed from the shadow clock so each event is later
		// than the last. When toY is less than fromY + 10 the loop doesn't run and the call is
		// just a tap.
		for (float y = fromY + 10; y <= toY; y += 10) {
			idle(20);
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		idle(20);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
	}

	@Test
	public void aPullDownAtTheTopRefreshesFromTheFirstPage() {
		// a 1080 px wide phone screen
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		JPMainActivity main = open();
		ListView list = list(main);
		scrollToEnd(list);
		settle(() -> goods(main).getCount() == 11);
		list.setSelection(0);
		idle(100);

		// straight down near the right edge, from the top of the first goods row (a drag that starts on
		// the banner while it slides is the banner's); the header follows half the finger's travel past
		// the touch slop and must show more than its text row
		float from = ((View) tab(main).view.findViewById(R.id.jp_banner).getParent()).getBottom() + 10;
		pull(list, list.getWidth() - 10, from, from + 490);
		TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		assertEquals(main.getString(R.string.pull_to_refresh_refreshing_label), tips.getText().toString());
		// The refresh asks for page 1 again and replaces the list, going from 11 rows back to 10;
		// the header then returns to its pull label.
		settle(() -> goods(main).getCount() == 10);
		assertEquals(main.getString(R.string.pull_to_refresh_pull_label), tips.getText().toString());
	}

	@Test
	public void aTapDuringAPullRefreshLeavesItRunning() throws Exception {
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
		JPMainActivity main = open();
		Waits.requestsLanded();
		ListView list = list(main);
		// the first page comes again, once the tap is done
		String firstPage = JPDBUtils.getInstance().queryCacheJson(cacheKey(1));
		CountDownLatch tapped = new CountDownLatch(1);
		// Every reply waits on the latch, so the refresh stays pending until the tap has been
		// made.
		HttpServer portal = Replies.proxyAllTo(query -> {
			try {
				tapped.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return firstPage;
		});
		try {
			float from = ((View) tab(main).view.findViewById(R.id.jp_banner).getParent()).getBottom() + 10;
			pull(list, list.getWidth() - 10, from, from + 490);
			TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
			String refreshing = main.getString(R.string.pull_to_refresh_refreshing_label);
			assertEquals(refreshing, tips.getText().toString());
			// a tap on the shown header before the answer comes
			pull(list, 10, 5, 5);
			assertEquals(refreshing, tips.getText().toString());
			tapped.countDown();
			settle(() -> main.getString(R.string.pull_to_refresh_pull_label).equals(tips.getText().toString()));
		} finally {
			// Counted down again here, so the server's waiting thread is freed even if an assert
			// fails before the first countDown.
			tapped.countDown();
			portal.stop(0);
		}
	}

	@Test
	public void unchangedDataOrAnUnreadableBodyShowsTheStoredPage() throws Exception {
		JPMainActivity main = open();
		// the first page was stored with its dataversion: the stored copy is made to differ
		String version = JPDBUtils.getInstance().queryCacheDataversion(cacheKey(1));
		assertTrue(version.length() > 1);
		// The stored copy keeps the server's dataversion but has one renamed goods, so only a list
		// showing the stored copy can have one row with that title.
		storeFirstPage(version, "缓存里的连体衣");

		// the same dataversion: the server answers 13001
		tab(main).onRefresh();
		settle(() -> goods(main).getCount() == 1);
		assertEquals("缓存里的连体衣", title(row(main, 0), true));

		// a reply that is not the envelope, as from a network's login page
		storeFirstPage("0", "缓存里的学步鞋");
		HttpServer portal = Replies.proxyAllTo(query -> "<html><body>请先登录上网</body></html>");
		try {
			tab(main).onRefresh();
			// The tab must fall back to the stored page, which shows the new title.
			settle(() -> "缓存里的学步鞋".equals(title(row(main, 0), true)));
		} finally {
			portal.stop(0);
		}
	}

	/** Stores as the first page one goods, 1001 renamed. */
	private static void storeFirstPage(String version, String title) throws Exception {
		JSONObject page = new JSONObject(JPDBUtils.getInstance().queryCacheJson(cacheKey(1)));
		JSONObject data = page.getJSONObject("data");
		// put returns the same JSONObject, so the renamed first goods is the one placed alone in
		// the new array.
		JSONObject first = data.getJSONArray("goods").getJSONObject(0).put("title", title);
		data.put("goods", new JSONArray().put(first));
		// Stored with CACHE_PASS_TIME, unlike the -1 used in reset().
		JPDBUtils.getInstance().insertCacheData(cacheKey(1), version, page.toString(), HttpClientRequest.CACHE_PASS_TIME);
	}

	/** Every connection goes through an HTTP proxy on this port. */
	private static void proxyAllTo(int port) {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI is sent to an HTTP proxy on the loopback address at the given port.
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	@Test
	public void withNoServerAndNothingStoredTheRetryViewReloads() {
		// a closed port
		proxyAllTo(9);
		// The screen is built after the proxy is set, so its first requests have no server to
		// reach, and no stored page exists after reset().
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, new Intent()).setup().get();
		settle(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		View loading = tab(main).view.findViewById(R.id.loading);
		View retry = loading.findViewById(R.id.iv_load);
		settle(() -> retry.getVisibility() == View.VISIBLE);
		// The loading view stands in place of the list: the retry icon and the network error text
		// are shown, and the list is gone.
		assertEquals(View.GONE, list(main).getVisibility());
		assertEquals("网络异常", ((TextView) loading.findViewById(R.id.refresh_text)).getText().toString());

		// The default selector is put back before the retry, so the retry's request reaches
		// ShopServer and fills the first page.
		ProxySelector.setDefault(proxySelector);
		retry.performClick();
		settle(() -> goods(main) != null && goods(main).getCount() == 10);
		assertEquals(View.VISIBLE, list(main).getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
	}
}
