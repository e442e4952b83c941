/*
 * Tests JPTbInfoActivity, the goods screen that shows a shop page in a WebView, against the
 * ShopServer stub. Before each test, cookies are cleared and the site config is fetched again
 * through TaoBaoControlUtil into the shared JPAPP.mTaoBaoSite, which the screen reads when it
 * opens. Tests that change that config rely on the next @Before to fetch it anew, and @AfterClass
 * empties it for later classes. Screens open from a goods id or from a JPGoodsBean3 built from
 * JSON. WebView callbacks are driven by hand through Robolectric shadows to check titles, notices,
 * cookies, login tips and the hand-off to the app.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JumpRule;
import com.pelvolin.bean.Site;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.mama.R;
import com.pelvolin.Waits;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TaoBaoControlUtil;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPTbInfoActivityTest {

	/**
	 * Base of the stub's item pages; a goods id plus ".html" completes a url, for example ITEM +
	 * "1005.html".
	 */
	private static final String ITEM = "http://m.mall.example/item/";

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	/** Leaves the site config to be read again from what the server sent. */
	@AfterClass
	public static void forgetSite() {
		JPAPP.mTaoBaoSite = null;
	}

	/** The site config as the app fetches it from setting/jump/config. */
	@Before
	public void siteConfig() {
		CookieManager.getInstance().removeAllCookie();
		// Emptied before the fetch, so the wait below ends only on a freshly fetched config and
		// not on one left from the test before.
		JPAPP.mTaoBaoSite = null;
		TaoBaoControlUtil.getInstance().getTaoBaoSite(RuntimeEnvironment.getApplication());
		Waits.until(() -> JPAPP.mTaoBaoSite != null);
	}

	private static void installTaobao() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.taobao.taobao";
		// Registering the package is what makes the screen treat the app as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
	}

	private static JPGoodsBean3 goods(String json) throws Exception {
		// The JSON below uses single quotes and bare keys, which org.json's lenient parser
		// accepts.
		return new JPGoodsBean3(new JSONObject(json));
	}

	private static JPTbInfoActivity open(Intent in) {
		return Robolectric.buildActivity(JPTbInfoActivity.class, in).setup().get();
	}

	/** As startTbinfoAct opens it from a goods list. */
	private static JPTbInfoActivity open(JPGoodsBean3 goods) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), JPTbInfoActivity.class);
		in.putExtra("goods", goods);
		in.putExtra("flag", JPTbInfoActivity.INTENT_PARAM_ZKGOODS);
		return open(in);
	}

	private static WebView web(Activity act) {
		return (WebView) act.findViewById(R.id.jp_tbinfo_body);
	}

	private static WebViewClient client(Activity act) {
		return shadowOf(web(act)).getWebViewClient();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void opensGoodsByIdAndLoadsTaoUrlWithDynamicCookie() {
		// Only an id is given: the screen asks the server for the goods and then loads its url,
		// which is awaited.
		Intent in = JPTbInfoActivity.getTbInfoActIntent(RuntimeEnvironment.getApplication(), 0, "1005", null);
		JPTbInfoActivity act = open(in);
		String url = ITEM + "1005.html";
		Waits.until(() -> url.equals(shadowOf(web(act)).getLastLoadedUrl()));
		assertEquals("淘宝商品", text(act, R.id.jp_title_text));
		// The page-start callback is where the cookie for the url gets set, so it is called by
		// hand before the cookie is checked.
		client(act).onPageStarted(web(act), url, null);
		assertTrue(CookieManager.getInstance().getCookie(url).contains("sprout_src=app"));
		assertEquals(View.GONE, act.findViewById(R.id.jp_tbinfo_gotbLy).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.jp_tbinfo_login_tips).getVisibility());
	}

	@Test
	public void unknownGoodsIdShowsTheServerNotice() {
		JPTbInfoActivity act = open(JPTbInfoActivity.getTbInfoActIntent(RuntimeEnvironment.getApplication(), 0, "9999", null));
		Waits.until(() -> act.findViewById(R.id.jp_nolist_text).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, web(act).getVisibility());
		// For an unknown id no url is ever loaded, so the last loaded url stays null.
		assertNull(shadowOf(web(act)).getLastLoadedUrl());
	}

	@Test
	public void siteTipOrVipPriceNoticeAndTitleBySite() throws Exception {
		// tao_type 2 gives the title checked below, and this goods gets the site's tip in the
		// notice bar.
		JPTbInfoActivity soon = open(goods("{goods_id:'1007',status:'1',tao_type:'2',goods_type_name:'即将开抢',"
				+ "tao_url:'" + ITEM + "1007.html',cprice:'45.00'}"));
		assertEquals(ITEM + "1007.html", shadowOf(web(soon)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, soon.findViewById(R.id.jp_tbinfo_price_noticeLy).getVisibility());
		assertEquals("下单前请确认尺码与颜色", text(soon, R.id.jp_tbinfo_price_noticeText));
		assertEquals("淘宝商品", text(soon, R.id.jp_title_text));

		JPTbInfoActivity vip = open(goods("{goods_id:'1002',status:'2',tao_type:'1',is_vip:'1',goods_type_name:'去天猫',"
				+ "tao_url:'" + ITEM + "1002.html',cprice:'39.00'}"));
		// With is_vip 1 the notice carries the cprice, 39.00, and tao_type 1 gives the other
		// title.
		assertEquals("请忽略原价，拍下后自动变为39.00元", text(vip, R.id.jp_tbinfo_price_noticeText));
		assertEquals("天猫商品", text(vip, R.id.jp_title_text));
		// Tapping the notice bar hides it.
		vip.findViewById(R.id.jp_tbinfo_price_noticeLy).performClick();
		assertEquals(View.GONE, vip.findViewById(R.id.jp_tbinfo_price_noticeLy).getVisibility());

		// With is_vip 0 and no goods_type_name, no notice bar shows at all.
		JPTbInfoActivity plain = open(goods("{goods_id:'1001',status:'2',tao_type:'2',is_vip:'0',tao_url:'" + ITEM + "1001.html'}"));
		assertEquals(View.GONE, plain.findViewById(R.id.jp_tbinfo_price_noticeLy).getVisibility());
	}

	@Test
	public void siteScriptAndTitleRuleShapeThePage() throws Exception {
		JPTbInfoActivity act = open(goods("{goods_id:'1001',status:'2',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		// With the fetched config, the top margin is 45.33 dp in pixels and the bottom margin
		// equals the bottom bar's height.
		int top = JPUtils.getInstance().dip2px(act, 45.33f);
		int bottom = act.getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web(act).getLayoutParams();
		assertEquals(top, lp.topMargin);
		assertEquals(bottom, lp.bottomMargin);
		// Progress 100 makes the site's script load on the main looper, so the looper is advanced
		// a second before the last url is read.
		shadowOf(web(act)).getWebChromeClient().onProgressChanged(web(act), 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("javascript:document.getElementById('smartAd').style.display='none';", shadowOf(web(act)).getLastLoadedUrl());

		// Replaces the fetched config by hand; the top margin then drops to 0 and this config's
		// script is loaded instead. The next @Before fetches the config again.
		JPAPP.mTaoBaoSite = new SiteConfig(new Site(0, new JumpRule(0, ""), Arrays.asList("taobao"),
				"javascript:sproutTidy();", "0", 0, "", 1), null);
		JPTbInfoActivity bare = open(goods("{goods_id:'1001',status:'2',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		assertEquals(0, ((RelativeLayout.LayoutParams) web(bare).getLayoutParams()).topMargin);
		shadowOf(web(bare)).getWebChromeClient().onProgressChanged(web(bare), 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("javascript:sproutTidy();", shadowOf(web(bare)).getLastLoadedUrl());
	}

	@Test
	public void loginTipShowsOnTheLoginPageOnlyWithTaobaoInstalled() throws Exception {
		String login = "http://login.m.taobao.com/login.htm?tpl_redirect_url=x";
		JPTbInfoActivity without = open(goods("{goods_id:'1001',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		// Without the app installed, even the login page keeps the tip hidden.
		client(without).onPageFinished(web(without), login);
		assertEquals(View.GONE, without.findViewById(R.id.jp_tbinfo_login_tips).getVisibility());

		installTaobao();
		JPTbInfoActivity act = open(goods("{goods_id:'1001',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		View tips = act.findViewById(R.id.jp_tbinfo_login_tips);
		client(act).onPageFinished(web(act), login);
		assertEquals(View.VISIBLE, tips.getVisibility());
		// Finishing any page other than the login page hides the tip again.
		client(act).onPageFinished(web(act), ITEM + "1001.html");
		assertEquals(View.GONE, tips.getVisibility());
	}

	@Test
	public void taobaoSchemeEnablesGoToAppButton() throws Exception {
		installTaobao();
		JPTbInfoActivity act = open(goods("{goods_id:'1001',status:'2',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		View go = act.findViewById(R.id.jp_tbinfo_gotbLy);
		assertEquals(View.GONE, go.getVisibility());
		// Other custom schemes are swallowed but do not bring up the app button.
		assertTrue(client(act).shouldOverrideUrlLoading(web(act), "sproutshop://item/1001"));
		assertEquals(View.GONE, go.getVisibility());

		String app = "taobao://m.mall.example/item/1001.html";
		assertTrue(client(act).shouldOverrideUrlLoading(web(act), app));
		assertEquals(ITEM + "1001.html", shadowOf(web(act)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app, view.getDataString());
	}

	@Test
	public void downloadOfferWhenTaobaoMissingAndH5PayIs2() throws Exception {
		JPTbInfoActivity plain = open(goods("{goods_id:'1001',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		// With the h5Pay value from the server, no download offer is shown.
		assertNull(ShadowDialog.getLatestDialog());

		// Changes the shared config in place; the next @Before replaces it.
		JPAPP.mTaoBaoSite.taobaoSite.h5Pay = 2;
		open(goods("{goods_id:'1001',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals(plain.getString(R.string.notice_message_downloadTaobao),
				((TextView) offer.findViewById(R.id.message)).getText().toString());

		installTaobao();
		// Reset, so the offer dialog from the earlier screen cannot be what the null check sees.
		ShadowDialog.reset();
		open(goods("{goods_id:'1001',tao_type:'2',tao_url:'" + ITEM + "1001.html'}"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void jumpIsReportedOncePerGoodsPerDay() throws Exception {
		JPAPP.appticks = "tk-jump";
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		JPDBManager db = JPDBManager.getInstance();
		for (String id : new String[] {"1001", "1002", "1003"}) {
			// Starts with no stored jumps for these ids, so the first start has to record one.
			db.deleteJumpINfo(id);
		}
		JPTbInfoActivity.startTbinfoAct(list, goods("{goods_id:'1001',tao_url:'" + ITEM + "1001.html'}"));
		assertEquals(JPTbInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// The jump is stored asynchronously, and getJumpTick returns 0 until then.
		Waits.until(() -> db.getJumpTick("1001") != 0);
		long first = db.getJumpTick("1001");

		// Two days back rather than one, so the entry for 1003 falls on an earlier day whatever
		// the current hour.
		long yesterday = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		db.insertJumpInfo("1003", yesterday);
		JPTbInfoActivity.startTbinfoAct(list, goods("{goods_id:'1001',tao_url:'" + ITEM + "1001.html'}"));
		JPTbInfoActivity.startTbinfoAct(list, goods("{goods_id:'1002',tao_url:'" + ITEM + "1002.html'}"));
		JPTbInfoActivity.startTbinfoAct(list, goods("{goods_id:'1003',tao_url:'" + ITEM + "1003.html'}"));
		// 1002 is new and 1003's old entry gets a newer tick, while 1001, already stored today,
		// keeps its first tick.
		Waits.until(() -> db.getJumpTick("1002") != 0 && db.getJumpTick("1003") > yesterday);
		assertEquals(first, (long) db.getJumpTick("1001"));
	}
}
