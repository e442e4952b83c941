/*
 * Robolectric tests for the preview tab JPYuGaoListActivity, shown as page 2 of JPMainActivity's
 * ViewPager. They check how goods are grouped by start hour into two-per-row lists, and how
 * paging, refresh and error replies behave. The helpers read the tab's adapter and its realized
 * row views, and row scrolls until a position is visible because only visible positions have child
 * views. groupsYuGaoList and the adapter's header text are also tested directly with made-up
 * goods. For the error cases, Replies.proxyAllTo routes requests to a throwaway HttpServer, and
 * restore puts the default ProxySelector back after every test.
 */
package com.pelvolin.ui;

import static com.pelvolin.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.Replies;
import com.pelvolin.Waits;
import com.pelvolin.adapter.YuGaoListAdapter;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.mama.R;
import com.pelvolin.util.JPApiPrefs;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ProxySelector;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.ShopServer;

/** The tomorrow-preview tab inside the real main screen, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JPYuGaoListActivityTest {

	/**
	 * Header text is one of three day prefixes, then a two-digit hour, then a fixed suffix. Group
	 * 2 captures the hour.
	 */
	private static final Pattern HOUR_TITLE = Pattern.compile("^(今日|明日|\\d+日)(\\d\\d):00开抢$");

	/**
	 * The default selector is captured when the test instance is made, so restore can undo any
	 * proxy a test installs.
	 */
	private final ProxySelector proxySelector = ProxySelector.getDefault();

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	@Before
	public void reset() {
		// The static width, the login flag, the cached menu entry (empty, with -1) and the
		// baichuan switch are reset, because the main screen reads them when it is built.
		JPAPP.width = 0;
		JPAPP.isLogin = false;
		JPDBUtils.getInstance().insertCacheData("setting/menu", "", -1);
		JPApiPrefs.getInstance(RuntimeEnvironment.getApplication()).setBaichuanSwitch("0");
	}

	@After
	public void restore() {
		ProxySelector.setDefault(proxySelector);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The main screen switched to the preview tab (the third). */
	private static JPMainActivity openPreview() {
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, new Intent()).setup().get();
		// The pager must have its adapter before switching to the preview tab.
		settle(() -> ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		return main;
	}

	private static JPYuGaoListActivity tab(JPMainActivity main) {
		// The tab is taken from item 2 of the pager adapter, and its view field holds the inflated
		// layout.
		return (JPYuGaoListActivity) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter()).getItem(2);
	}

	private static ListView list(JPMainActivity main) {
		return (ListView) tab(main).view.findViewById(R.id.jp_list);
	}

	/** The goods rows: header rows and plain rows, two goods a row. */
	private static YuGaoListAdapter rows(JPMainActivity main) {
		ListView list = list(main);
		// The header-wrapping adapter appears only once the list is filled, so null here means not
		// loaded yet, and callers poll on it.
		if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return null;
		}
		return (YuGaoListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(JPMainActivity main, int r) {
		ListView list = list(main);
		// Adapter row r sits after the list's header views. Its child index is its position minus
		// the first visible position once scrolling has settled.
		int position = list.getHeaderViewsCount() + r;
		list.setSelection(position);
		settle(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String title(View row, boolean left) {
		View half = row.findViewById(left ? R.id.jp_doublelist_left : R.id.jp_doublelist_right);
		return ((TextView) half.findViewById(R.id.jp_zhe_goods_title)).getText().toString();
	}

	private static boolean rightShown(View row) {
		return row.findViewById(R.id.jp_doublelist_rightLy).getVisibility() == View.VISIBLE;
	}

	/** The hour a header row names, or -1 for a plain row. */
	private static int hour(View row) {
		TextView header = (TextView) row.findViewById(R.id.groupItemTitle);
		// Only header rows contain groupItemTitle, so plain rows report -1.
		if (header == null) {
			return -1;
		}
		Matcher m = HOUR_TITLE.matcher(header.getText().toString());
		// A header whose text fails the pattern fails the test, with the text shown in the
		// message.
		assertTrue(header.getText().toString(), m.matches());
		return Integer.parseInt(m.group(2));
	}

	@Test
	public void previewTabShowsTheUpcomingGoodsGroupedByStartHour() {
		JPMainActivity main = openPreview();
		settle(() -> rows(main) != null);

		// page 1: 2 at +2 h, 2 at +5 h, 3 at +8 h, 12 at +10 h and the first of 3 at +12 h
		assertEquals(11, rows(main).getCount());
		// The count is 1+1+2+6+1 = 11. Odd groups take a header row plus a row for the leftover
		// goods, and the 12 goods fill a header row and five plain rows.
		View first = row(main, 0);
		int h = hour(first);
		assertEquals("布艺认知书 六册", title(first, true));
		assertEquals("宽口径防胀气奶瓶", title(first, false));
		View tip = first.findViewById(R.id.jp_doublelist_left).findViewById(R.id.jp_zhe_tomorrow_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("即将开抢", ((TextView) tip).getText().toString());
		// Hours are relative to the first header and taken mod 24, because the groups can cross
		// midnight.
		assertEquals((h + 3) % 24, hour(row(main, 1)));
		// an odd group: its last goods alone in a plain row
		assertEquals((h + 6) % 24, hour(row(main, 2)));
		assertEquals(-1, hour(row(main, 3)));
		assertEquals("儿童雨衣", title(row(main, 3), true));
		assertFalse(rightShown(row(main, 3)));
		assertEquals((h + 8) % 24, hour(row(main, 4)));
		assertEquals(-1, hour(row(main, 9)));
		assertEquals((h + 10) % 24, hour(row(main, 10)));
		// Page 1 ends with the +12 h group's first goods, so its header row has no right half.
		assertFalse(rightShown(row(main, 10)));
	}

	@Test
	public void aGoodsTapOpensItsDetailAsOnTheSaleTab() {
		JPMainActivity main = openPreview();
		settle(() -> rows(main) != null);
		// The right half of the first row is the group's second goods, and tapping its jp_layout
		// opens JPTbInfoActivity for goods 1008.
		row(main, 0).findViewById(R.id.jp_doublelist_right).findViewById(R.id.jp_layout).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(JPTbInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1008", ((JPGoodsBean3) detail.getSerializableExtra("goods")).getGoods_id());
	}

	@Test
	public void theNextPageJoinsTheGroupItContinuesAndRefreshStartsAgain() {
		JPMainActivity main = openPreview();
		settle(() -> rows(main) != null);
		ListView list = list(main);

		// Reaching the end loads page 2. Its two goods fill the +12 h header row and add one plain
		// row, so the count goes from 11 to 12.
		scrollToEnd(list);
		settle(() -> rows(main).getCount() == 12);
		// the +12 h group: one goods on page 1, two on page 2, under one header
		View last = row(main, 10);
		assertEquals("宝宝安抚奶嘴", title(last, true));
		assertEquals("婴儿睡袋", title(last, false));
		assertTrue(hour(last) >= 0);
		assertEquals(-1, hour(row(main, 11)));
		assertEquals("儿童滑板车", title(row(main, 11), true));
		assertFalse(rightShown(row(main, 11)));

		// A second scroll to the end brings no new rows. The footer settles on refresh_bottom_text
		// instead.
		scrollToEnd(list);
		TextView footer = (TextView) list.findViewById(R.id.bottom_tipsTextView);
		settle(() -> main.getString(R.string.refresh_bottom_text).equals(footer.getText().toString()));

		// Refresh reloads page 1 alone, so the extra row from page 2 goes and the count is 11
		// again.
		tab(main).onRefresh();
		settle(() -> rows(main).getCount() == 11);
	}

	/**
	 * The list is reset to the top before scrolling so the smooth scroll always travels. The
	 * three-second idle lets it finish and reach the list's end handling.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(0);
		idle(100);
		list.smoothScrollToPosition(list.getCount() - 1);
		idle(3000);
	}

	/**
	 * The goods carry only an id and a start_time in seconds, written as a string, which is all
	 * the grouping reads.
	 */
	private static JPListResultBean goods(String id, long startTime) throws Exception {
		JPListResultBean bean = new JPListResultBean();
		bean.setGoods(new JPGoodsBean3(new JSONObject().put("goods_id", id).put("start_time", String.valueOf(startTime))));
		return bean;
	}

	/** Each row of a grouping: h for a group's first goods, - for a padding slot, else the id. */
	private static List<String> shape(List<JPListResultBean> grouped) {
		List<String> out = new ArrayList<String>();
		for (JPListResultBean bean : grouped) {
			// Example: a group of three with a header gives "ha", "b", "c", "-".
			out.add(bean.isPlaceholder() ? "-" : (bean.isHeader() ? "h" : "") + bean.getGoods().getGoods_id());
		}
		return out;
	}

	@Test
	public void groupsStartOnTheirOwnRowAndOddGroupsArePadded() throws Exception {
		JPYuGaoListActivity tab = JPYuGaoListActivity.newInstance();
		// Whole hours since the epoch plus 48, turned back into seconds, lands on an hour boundary
		// two days ahead. For example, at 10:37 now, ten is 10:00 two days later, and eleven is
		// 11:00.
		long ten = (System.currentTimeMillis() / 1000 / 3600 + 48) * 3600;
		long eleven = ten + 3600;

		// a, b and c share an hour. c starts a new row and is padded, while d opens its own group
		// as a header.
		assertEquals(Arrays.asList("ha", "b", "c", "-", "hd", "e"), shape(tab.groupsYuGaoList(new ArrayList<JPListResultBean>(
				Arrays.asList(goods("a", ten), goods("b", ten), goods("c", ten), goods("d", eleven), goods("e", eleven))))));
		// The two goods are one second apart but fall in different hours, so each gets its own
		// header row and padding.
		assertEquals(Arrays.asList("ha", "-", "hb", "-"), shape(tab.groupsYuGaoList(new ArrayList<JPListResultBean>(
				Arrays.asList(goods("a", eleven - 1), goods("b", eleven))))));
		assertEquals(Arrays.asList("ha", "b", "hc", "-"), shape(tab.groupsYuGaoList(new ArrayList<JPListResultBean>(
				Arrays.asList(goods("a", ten), goods("b", ten), goods("c", eleven))))));
		assertEquals(Arrays.asList("ha", "-"), shape(tab.groupsYuGaoList(new ArrayList<JPListResultBean>(
				Collections.singletonList(goods("a", ten))))));

		// the header reads the group's hour
		List<JPListResultBean> grouped = tab.groupsYuGaoList(new ArrayList<JPListResultBean>(
				Arrays.asList(goods("a", eleven - 1), goods("b", eleven))));
		// setupTitle positions count rows of two slots here: 0 is a's row and 1 is b's. Each
		// header must end with its own group's hour.
		YuGaoListAdapter adapter = new YuGaoListAdapter(null, grouped, null);
		TextView header = new TextView(RuntimeEnvironment.getApplication());
		adapter.setupTitle(header, 0);
		String before = header.getText().toString();
		adapter.setupTitle(header, 1);
		String after = header.getText().toString();
		// Formatting with SimpleDateFormat in the default zone keeps the check in step with the
		// header, whatever zone the test runs in.
		assertTrue(before.endsWith(new SimpleDateFormat("HH").format((eleven - 1) * 1000) + ":00开抢"));
		assertTrue(after.endsWith(new SimpleDateFormat("HH").format(eleven * 1000) + ":00开抢"));
	}

	@Test
	public void anUnreadableReplyShowsTheParseErrorAndAnErrorCodeTheServersMessage() throws Exception {
		String[] reply = {"<html><body>请先登录上网</body></html>"};
		// Every request is answered with an HTML page instead of JSON, so parsing the first page
		// fails. The loading view then shows the parse-error text and the list stays hidden.
		HttpServer portal = Replies.proxyAllTo(query -> reply[0]);
		try {
			JPMainActivity main = openPreview();
			View loading = tab(main).view.findViewById(R.id.loading);
			TextView text = (TextView) loading.findViewById(R.id.refresh_text);
			settle(() -> "数据解析异常，技术会马上修复的".equals(text.getText().toString()));
			assertEquals(View.GONE, list(main).getVisibility());

			// An error code with null data, answered on refresh, shows the empty view with the
			// server's info text and a bottom drawable (index 3).
			reply[0] = "{\"code\":\"2002\",\"info\":\"明日预告正在准备中，敬请期待\",\"data\":null}";
			tab(main).onRefresh();
			TextView none = (TextView) tab(main).view.findViewById(R.id.jp_nolist_text);
			settle(() -> none.getVisibility() == View.VISIBLE);
			assertEquals("明日预告正在准备中，敬请期待", none.getText().toString());
			assertTrue(none.getCompoundDrawables()[3] != null);
		} finally {
			// The portal is stopped in finally so a failed assertion cannot leave requests routed
			// to it.
			portal.stop(0);
		}
	}

	@Test
	public void anErrorCodeForALaterPageKeepsTheGoodsShown() throws Exception {
		JPMainActivity main = openPreview();
		settle(() -> rows(main) != null);
		// Pending requests must land first, so that page 1 is answered by ShopServer and not by
		// the portal.
		Waits.requestsLanded();
		HttpServer portal = Replies.proxyAllTo(query -> "{\"code\":\"2002\",\"info\":\"没有更多了\",\"data\":null}");
		try {
			// An error code for the next page must leave the 11 rows already loaded on screen.
			tab(main).onLoad();
			Waits.requestsLanded();
			assertEquals(View.VISIBLE, list(main).getVisibility());
			assertEquals(11, rows(main).getCount());
		} finally {
			portal.stop(0);
		}
	}
}
