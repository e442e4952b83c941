/*
 * Drives JPBrandListActivity against ShopServer. The screen loads a brand by the "bid" extra,
 * fills its header texts and a two-column goods list, and runs a countdown to the sale's end that
 * reloads the brand when it expires and stops when the screen is destroyed. An unknown brand shows
 * the server's message, and a screen opened from a push disables the edge drag and returns to the
 * main screen. Offline, each brand falls back to its own stored page. The helpers open a screen
 * and wait until its goods adapter exists.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.Waits;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.mama.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPBrandListActivityTest {

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	/**
	 * Returns only after the brand's reply has set the list's adapter, so the header texts are
	 * already filled.
	 */
	static JPBrandListActivity open(Intent intent) {
		JPBrandListActivity screen = Robolectric.buildActivity(JPBrandListActivity.class, intent).setup().get();
		Waits.until(() -> goods(screen) != null);
		return screen;
	}

	static Intent brand(String bid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPBrandListActivity.class);
		// The screen reads the brand id from the "bid" extra.
		intent.putExtra("bid", bid);
		return intent;
	}

	/** The goods adapter the screen set on its list, or null before the brand came. */
	static ListAdapter goods(JPBrandListActivity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.jp_list)).getAdapter();
		// The list wraps the goods adapter in a HeaderViewListAdapter; unwrapping it lets tests
		// compare adapter instances between loads.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	static String text(JPBrandListActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void brandScreenShowsTheBrandItsGoodsAndACountdownThatReloadsAtTheEnd() {
		JPBrandListActivity screen = open(brand("201"));

		assertEquals("云朵小羊", text(screen, R.id.jp_title_text));
		assertEquals("云朵小羊", text(screen, R.id.goodsinfo_name_tv));
		assertEquals("柔软亲肤的宝宝衣物与喂养用品。", text(screen, R.id.goodsinfo_des_tv));
		assertEquals("全场3折起", text(screen, R.id.goodsinfo_account_tv));
		// three goods of the brand on sale, two to a row
		ListAdapter first = goods(screen);
		// Three goods at two per row: ceil(3 / 2) = 2 rows.
		assertEquals(2, first.getCount());
		ListView list = screen.findViewById(R.id.jp_list);
		assertEquals("纯棉婴儿连体衣 三件装", ((TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.jp_doublelist_left).findViewById(R.id.jp_zhe_goods_title)).getText().toString());

		// the sale ends 52 hours after the server's load hour: the countdown ticks from 2 days
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String left = text(screen, R.id.goodsinfo_lefttime_tv);
		assertTrue(left, left.matches("剩余时间：02天\\d\\d小时\\d\\d分\\d\\d秒"));
		// Two more seconds of ticks must change the text, which shows the countdown is running and
		// not just set once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(left.equals(text(screen, R.id.goodsinfo_lefttime_tv)));

		// at its end the brand is asked again and shown anew
		ShadowSystemClock.advanceBy(Duration.ofHours(53));
		Waits.until(() -> goods(screen) != first);
		assertNotSame(first, goods(screen));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(screen, R.id.goodsinfo_lefttime_tv).startsWith("剩余时间：02天"));
	}

	@Test
	public void leavingTheBrandStopsItsCountdown() {
		ActivityController<JPBrandListActivity> page = Robolectric.buildActivity(JPBrandListActivity.class, brand("201")).setup();
		JPBrandListActivity screen = page.get();
		Waits.until(() -> goods(screen) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String left = text(screen, R.id.goodsinfo_lefttime_tv);
		// After destroy, three more seconds of idling must leave the text as it was, which shows
		// the countdown's callbacks are no longer posted.
		page.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, text(screen, R.id.goodsinfo_lefttime_tv));
	}

	@Test
	public void unknownBrandShowsTheServerText() {
		JPBrandListActivity screen = Robolectric.buildActivity(JPBrandListActivity.class, brand("999")).setup().get();
		TextView none = screen.findViewById(R.id.jp_nolist_text);
		Waits.until(() -> none.getVisibility() == View.VISIBLE);
		// The text comes from the server's reply for brand 999, not from a local string.
		assertEquals("该品牌不存在或特卖已结束", none.getText().toString());
	}

	@Test
	public void fromAPushTheEdgeDragIsOffAndBackOpensTheMainScreen() {
		JPBrandListActivity plain = open(brand("202"));
		// Without the push source, a left-edge drag closes the screen.
		drag(plain);
		assertTrue(plain.isFinishing());

		// The same brand opened with the "push" source: the drag must leave it open, and back must
		// start JPMainActivity and finish.
		JPBrandListActivity pushed = open(JPBrandListActivity.getBrandListIntent(RuntimeEnvironment.getApplication(), 1, "202", "push"));
		drag(pushed);
		assertFalse(pushed.isFinishing());
		pushed.onBackPressed();
		assertTrue(pushed.isFinishing());
		assertEquals(JPMainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineEachBrandFallsBackToItsOwnCachedPage() throws Exception {
		// the request context is the first one asked for: make it this test's application
		Field instance = HttpClientParam.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Robolectric builds a new application for each test, so clearing the singleton here stops
		// a context from an earlier test being used for requests and the cache.
		instance.set(null, null);
		HttpClientParam.getInstance(RuntimeEnvironment.getApplication());
		// Both brands are loaded online, so each one's page is stored under its own key, with 202
		// stored last.
		open(brand("201"));
		open(brand("202"));

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen reads the cache. It must show brand 201's name, not
		// that of 202, the last one stored.
		shadowOf(network).setActiveNetworkInfo(null);
		JPBrandListActivity offline = open(brand("201"));
		assertEquals("云朵小羊", text(offline, R.id.goodsinfo_name_tv));
	}

	/** A slow drag from the left edge across the screen. */
	private static void drag(JPBrandListActivity screen) {
		View root = screen.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// Down at x = 5, then ten moves of 25 px every 50 ms to x = 255, then up at 600 ms: a slow
		// drag of 250 px from the left edge.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 5 + i * 25, 300, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 255, 300, 0));
		// Idling lets any closing animation and the finish run before the caller checks
		// isFinishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
