package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.Waits;
import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.mama.R;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.view.ViewPagerIndicator;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.ShopServer;

/** The sale goods tab inside the real main screen, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JPListActivityTest {

	private static final String ZHEKOU = "product/pelvolin/zhekou";

	private final ProxySelector proxySelector = ProxySelector.getDefault();

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	@Before
	public void reset() {
		JPAPP.width = 0;
		JPAPP.isLogin = false;
		JPDBUtils.getInstance().insertCacheData("setting/menu", "", -1);
		for (int page = 1; page <= 3; page++) {
			JPDBUtils.getInstance().insertCacheData(cacheKey(page), "0", "", -1);
		}
		JPApiPrefs.getInstance(RuntimeEnvironment.getApplication()).setBaichuanSwitch("0");
	}

	@After
	public void restore() {
		ProxySelector.setDefault(proxySelector);
		JPAPP.width = 0;
	}

	private static String cacheKey(int page) {
		return HttpClientRequest.getCache_Key(ZHEKOU, "muying", page, "");
	}

	/** Runs the main looper and its clock until the condition holds. */
	private static void settle(Callable<Boolean> condition) {
		Waits.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The main screen with the sale tab's first page shown. */
	private static JPMainActivity open() {
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, new Intent()).setup().get();
		settle(() -> main.findViewById(R.id.pager) != null
				&& ((ViewPager) main.findViewById(R.id.pager)).getAdapter() != null);
		settle(() -> goods(main) != null && goods(main).getCount() > 0);
		return main;
	}

	private static JPListActivity tab(JPMainActivity main) {
		return (JPListActivity) ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager))
				.getAdapter()).getItem(0);
	}

	private static ListView list(JPMainActivity main) {
		return (ListView) tab(main).view.findViewById(R.id.jp_list);
	}

	private static JPListAdapter goods(JPMainActivity main) {
		ListView list = list(main);
		if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return null;
		}
		return (JPListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The shown goods row r (two goods a row), scrolled to the top of the list. */
	private static View row(JPMainActivity main, int r) {
		ListView list = list(main);
		int position = list.getHeaderViewsCount() + r;
		list.setSelection(position);
		settle(() -> list.getFirstVisiblePosition() == position && list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	private static View half(View row, boolean left) {
		return row.findViewById(left ? R.id.jp_doublelist_left : R.id.jp_doublelist_right);
	}

	private static String title(View row, boolean left) {
		return ((TextView) half(row, left).findViewById(R.id.jp_zhe_goods_title)).getText().toString();
	}

	/** A tap on a goods half; the goods listener takes one tap a second. */
	private static void tap(View row, boolean left) {
		idle(1000);
		half(row, left).findViewById(R.id.jp_layout).performClick();
	}

	private static Intent nextStarted(JPMainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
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
		assertEquals(main.getResources().getDisplayMetrics().widthPixels * 186 / 480, banner.getLayoutParams().height);
	}
}
