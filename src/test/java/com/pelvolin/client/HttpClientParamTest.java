/*
 * Checks each request family end to end against ShopServer, which is started once for the class.
 * Each test builds a request from the HttpClientParam singleton bound to JPAPP.context. call()
 * runs the request and waits for two recorded events, onStart and then one outcome. body() hands
 * that outcome to the matching JsonParser method, and the test checks the "code", "data" or "msg"
 * entries of the returned map. Two tests make no request at all: one compares cache keys built
 * from CacheControl, and one reads the uid and sign that BaseHttpClientParam copies from the
 * stored preferences.
 */
package com.pelvolin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelvolin.Waits;
import com.pelvolin.bean.JPBrandGoodsListBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.bean.MenuMainBean;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;

import net.tsz.afinal.http.AjaxParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.server.ShopServer;

/** Each endpoint family as the app asks for it (HttpClientParam) and reads it (JsonParser). */
@RunWith(RobolectricTestRunner.class)
public class HttpClientParamTest {

	/**
	 * Every test except the cache-key, common-params and parser-only ones goes over HTTP, so the
	 * server has to be up before the first of them runs.
	 */
	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	/** Runs the request through an AjaxCallBackProxy and returns the events it saw. */
	private static List<String> call(HttpClientRequest request, String url) {
		// Holds "start", then either the reply body or "failure N". The size of 2 that the wait
		// below looks for depends on exactly one outcome callback arriving after onStart.
		final List<String> events = new ArrayList<String>();
		// Each override calls super first, so the proxy's own handling still runs before the event
		// is recorded.
		request.request(url, new AjaxCallBackProxy<String>(null, false) {
			@Override
			public void onStart() {
				super.onStart();
				events.add("start");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				events.add(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
				super.onFailure(t, errorNo, strMsg, listener, img, showTips);
				// The errorNo is kept in the text so a test can assert on it; for an unknown path
				// it is the HTTP status, giving "failure 404".
				events.add("failure " + errorNo);
			}
		});
		// The wait ends once onStart and one outcome are both in. The assertion that follows
		// proves that onStart came first.
		Waits.until(() -> events.size() == 2);
		assertEquals("start", events.get(0));
		return events;
	}

	/**
	 * Returns the second event, so a failed request yields the "failure N" text, and the parser
	 * then receives that text instead of JSON.
	 */
	private static String body(HttpClientRequest request, String url) {
		return call(request, url).get(1);
	}

	/**
	 * The singleton is created with JPAPP.context, so every request in this class shares that
	 * context.
	 */
	private static HttpClientParam param() {
		return HttpClientParam.getInstance(JPAPP.context);
	}

	@Test
	public void menuHasTheThreeTabsAndAWebTab() {
		// parseListNew nests the list: "data" holds a map, and that map holds "menu" as a list of
		// MenuMainBean. The links are read in order: three tab links and then a web address.
		Map<String, Object> result = JsonParser.parseListNew(body(param().getCommonRequest(), "setting/pelvolin/menu"));
		assertEquals("1000", result.get("code"));
		@SuppressWarnings("unchecked")
		List<MenuMainBean> menu = (List<MenuMainBean>) ((Map<String, Object>) result.get("data")).get("menu");
		assertEquals("1", menu.get(0).getLink());
		assertEquals("2", menu.get(1).getLink());
		assertEquals("4", menu.get(2).getLink());
		assertTrue(menu.get(3).getLink().startsWith("http://m.mall.example/"));
	}

	@Test
	public void goodsListPageTwoIsTheNextSlice() {
		@SuppressWarnings("unchecked")
		List<JPListResultBean> first = (List<JPListResultBean>) JsonParser.parseCommonListNew(
				body(param().getZheKouList("", 0, "muying", 1, 2, true), "product/pelvolin/zhekou")).get("data");
		Map<String, Object> second = JsonParser.parseCommonListNew(
				body(param().getZheKouList("", 0, "muying", 2, 2, true), "product/pelvolin/zhekou"));
		@SuppressWarnings("unchecked")
		List<JPListResultBean> goods = (List<JPListResultBean>) second.get("data");
		assertEquals(2, goods.size());
		assertFalse(first.get(0).getGoods().getGoods_id().equals(goods.get(0).getGoods().getGoods_id()));
		assertFalse(((String) second.get("dataversion")).isEmpty());
	}

	@Test
	public void brandGoodsBelongToTheBrandAsked() {
		// The brand id sent in the request must come back both on the brand bean and on its first
		// listed goods.
		Map<String, Object> result = JsonParser.parseBrandGoodsListNew(
				body(param().getBrandGoodsList("201", true), "product/pelvolin/pinpai/goods"));
		JPBrandGoodsListBean brand = (JPBrandGoodsListBean) result.get("data");
		assertEquals("201", brand.getBrand_id());
		assertFalse(brand.getLists().isEmpty());
		assertEquals("201", brand.getLists().get(0).getGoods().getBrand_id());
	}

	@Test
	public void goodsDetailByIdAndUnknownId() {
		// On success, parseGoodsInfo puts the goods under "data" → "goods". On failure, it leaves
		// a code other than "1000" and a non-empty "msg".
		Map<String, Object> found = JsonParser.parseGoodsInfo(body(param().getGoodsInfoById("1001"), "product/pelvolin/detail"));
		@SuppressWarnings("unchecked")
		JPGoodsBean3 goods = (JPGoodsBean3) ((Map<String, Object>) found.get("data")).get("goods");
		assertEquals("1001", goods.getGoods_id());

		Map<String, Object> missing = JsonParser.parseGoodsInfo(body(param().getGoodsInfoById("999999"), "product/pelvolin/detail"));
		assertFalse("1000".equals(missing.get("code")));
		assertFalse(((String) missing.get("msg")).isEmpty());
	}

	@Test
	public void siteConfigFillsBothSites() {
		// parseSiteData returns one SiteConfig that must have both site getters filled and a
		// positive policy time.
		Map<String, Object> result = JsonParser.parseSiteData(body(param().initSetting(), "setting/jump/config"));
		SiteConfig config = (SiteConfig) result.get("data");
		assertTrue(config.getTaobaoSite() != null && config.getTmallSite() != null);
		assertTrue(config.getPolicy_time() > 0);
	}

	@Test
	public void passwordLoginChecksThePassword() {
		// A correct password yields code "1000" and a data map holding uid "10001" and a non-empty
		// sign. A wrong password for the same user yields some other code.
		Map<String, Object> ok = JsonParser.parseCommenJson(body(param().commonLogin("sprout_mom", "sprout123"), "login/check"));
		assertEquals("1000", ok.get("code"));
		@SuppressWarnings("unchecked")
		Map<String, String> user = (Map<String, String>) ok.get("data");
		assertEquals("10001", user.get("uid"));
		assertFalse(user.get("sign").isEmpty());

		Map<String, Object> wrong = JsonParser.parseCommenJson(body(param().commonLogin("sprout_mom", "nope"), "login/check"));
		assertFalse("1000".equals(wrong.get("code")));
	}

	@Test
	public void versionCheckOffersTheNewerVersion() {
		// The test server offers a newer version, so status must be 1 and the link must point at
		// an .apk file.
		Map<String, Object> result = JsonParser.parseVersionCheck(body(param().getCommonRequest(), "setting/version/check"));
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) result.get("data");
		assertEquals(1, data.get("status"));
		assertTrue(((String) data.get("link")).endsWith(".apk"));
	}

	@Test
	public void filteredPagesAreCachedApartFromTheUnfilteredOne() {
		// No request is sent here; only the cache key is built. The two calls differ only in their
		// fifth argument, 0 against 3, and that alone must give a different key, so a filtered
		// page never reads the unfiltered one's cache.
		String all = param().getZheKouList(0, "muying", 1, 20, 0, true).getCacheControl("product/pelvolin/zhekou", true).getCache_key();
		String forMothers = param().getZheKouList(0, "muying", 1, 20, 3, true).getCacheControl("product/pelvolin/zhekou", true).getCache_key();
		assertFalse(all.equals(forMothers));
	}

	@Test
	public void unknownPathEndsInFailureWithTheHttpStatus() {
		// A path the server doesn't know still produces the start event, and then a failure
		// carrying the HTTP status instead of a body.
		assertEquals("failure 404", call(param().getCommonRequest(), "no/such/path").get(1));
	}

	@Test
	public void baseCommonParamsSendTheStoredUidAndSign() {
		// getCommonParams reads uid and sign from the two preference stores when it is called, so
		// they are set just before it.
		ConfigPrefs.getInstance(JPAPP.context).setUid("10001");
		JPApiPrefs.getInstance(JPAPP.context).setSign("sign-10001");
		AjaxParams params = new BaseHttpClientParam().getCommonParams(JPAPP.context);
		// Both values are cleared before the asserts run, so a failing assert can't leave a
		// logged-in uid behind for later tests.
		ConfigPrefs.getInstance(JPAPP.context).setUid("");
		JPApiPrefs.getInstance(JPAPP.context).setSign("");
		assertEquals("10001", params.getValue("uid"));
		assertEquals("sign-10001", params.getValue("sign"));
	}

	@Test
	public void successWithoutDataParsesToTheCodeAlone() {
		// An envelope with no "data" key: both parsers must still return its code and not fail on
		// the missing data.
		String reply = "{\"code\":\"1000\",\"info\":\"\"}";
		assertEquals("1000", JsonParser.parseSiteData(reply).get("code"));
		assertEquals("1000", JsonParser.parseListPersonalCenter(reply).get("code"));
	}
}
