/*
 * Robolectric tests for JPWebViewActivity, which drive its WebViewClient and WebChromeClient
 * directly through the shadow WebView because no page is actually rendered. Each test resets the
 * static JPAPP login fields, the ticks value, all cookies and the baichuan switch, and then opens
 * the activity with a "url" extra and a "canShowMenu" extra. shouldOverrideUrlLoading is fed the
 * special go_* hosts, the qimi scheme, foreign schemes and plain links. The test then reads the
 * last loaded URL, the next started intent or the latest toast to see which branch ran. Page
 * titles are fetched from the ShopServer started once for the class.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvolin.Waits;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.mama.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPApiPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPWebViewActivityTest {

	/**
	 * This page is served by ShopServer, and its title element supplies the header text the first
	 * test expects.
	 */
	private static final String ABOUT = "http://m.mall.example/mama/about";

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void reset() {
		// These JPAPP fields are static and outlive each test, so they are reset here. The cookie
		// checks then see only what the current test sets, with "tk-web" as the ticks value.
		JPAPP.isLogin = false;
		JPAPP.s_uid = "";
		JPAPP.appticks = "tk-web";
		CookieManager.getInstance().removeAllCookie();
		JPApiPrefs.getInstance(RuntimeEnvironment.getApplication()).setBaichuanSwitch("0");
	}

	/**
	 * Builds the activity through setup(), so it has already issued its first load of url when
	 * returned.
	 */
	private static JPWebViewActivity open(String url, boolean menu) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), JPWebViewActivity.class);
		in.putExtra("url", url);
		in.putExtra("canShowMenu", menu);
		return Robolectric.buildActivity(JPWebViewActivity.class, in).setup().get();
	}

	private static WebView web(Activity act) {
		// The page's WebView has the id jp_tbinfo_body, and each helper call looks it up again
		// from the activity.
		return (WebView) act.findViewById(R.id.jp_tbinfo_body);
	}

	private static WebViewClient client(Activity act) {
		// The shadow hands back the client the activity installed, so its callbacks can be invoked
		// as if the page had fired them.
		return shadowOf(web(act)).getWebViewClient();
	}

	private static WebChromeClient chrome(Activity act) {
		return shadowOf(web(act)).getWebChromeClient();
	}

	private static String titleText(Activity act) {
		return ((TextView) act.findViewById(R.id.jp_title_text)).getText().toString();
	}

	private static String toastText() {
		// Toasts use a custom view, so the text is read from jp_toast_text01. If no toast was
		// shown, getLatestToast yields nothing and the test fails here.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.jp_toast_text01)).getText().toString();
	}

	/**
	 * The shadow WebView never renders, so the page is fetched over HTTP and its first title is
	 * pulled with a non-greedy pattern. The assertion fails if the page has no title.
	 */
	private static String pageTitle(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1);
		}
	}

	@Test
	public void loadsPageWithAppCookiesAndShowsItsTitle() throws Exception {
		// The login fields are set before opening so the cookies written for the page carry them.
		// The test clears isLogin again at its end.
		JPAPP.isLogin = true;
		JPAPP.s_uid = "s10001";
		JPAPP.username = "sprout_mom";
		JPAPP.sign = "sg1";
		JPWebViewActivity act = open(ABOUT, false);
		WebView web = web(act);
		assertEquals(ABOUT, shadowOf(web).getLastLoadedUrl());
		String cookies = CookieManager.getInstance().getCookie(ABOUT);
		// s_uid comes from JPAPP.s_uid and qm_ticks from JPAPP.appticks.
		assertTrue(cookies, cookies.contains("s_uid=s10001") && cookies.contains("qm_ticks=tk-web"));

		// Starting a page also stores the _isSmartBannerShowed_=1 cookie for it.
		client(act).onPageStarted(web, ABOUT, null);
		assertTrue(CookieManager.getInstance().getCookie(ABOUT).contains("_isSmartBannerShowed_=1"));
		// A received title goes into the title bar, and progress 100 hides the loading view. The
		// close button stays hidden because the shadow reports no back history.
		chrome(act).onReceivedTitle(web, pageTitle(ABOUT));
		chrome(act).onProgressChanged(web, 100);
		assertEquals("关于我们", titleText(act));
		assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.jp_title_close).getVisibility());
		JPAPP.isLogin = false;
	}

	@Test
	public void closingThePageDestroysItsWebView() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), JPWebViewActivity.class);
		in.putExtra("url", ABOUT);
		ActivityController<JPWebViewActivity> controller = Robolectric.buildActivity(JPWebViewActivity.class, in).setup();
		WebView web = web(controller.get());
		// The full teardown must reach WebView.destroy, which the shadow records.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void loadErrorShowsOverlayAndRetryReloads() {
		JPWebViewActivity act = open("http://m.mall.example/mama/missing", false);
		WebView web = web(act);
		// The error callback gets code -2 and its description. Idling a second lets the main
		// looper run whatever that callback posted before the overlay is checked.
		client(act).onReceivedError(web, -2, "net::ERR_FAILED", "http://m.mall.example/mama/missing");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, act.findViewById(R.id.iv_load).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		assertTrue(((TextView) act.findViewById(R.id.refresh_text)).getText().toString().contains("net::ERR_FAILED"));

		// Tapping the overlay must reload exactly once and show the WebView again. Progress 100
		// then hides the loading view.
		act.findViewById(R.id.iv_load).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertEquals(View.VISIBLE, web.getVisibility());
		chrome(act).onProgressChanged(web, 100);
		assertEquals(View.GONE, act.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void pageLinksLoadHereAndOtherSchemesAreStopped() {
		JPWebViewActivity act = open(ABOUT, false);
		WebView web = web(act);
		// A tel: link is claimed and nothing new is loaded, while an http link on the same site is
		// loaded in this WebView.
		assertTrue(client(act).shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(ABOUT, shadowOf(web).getLastLoadedUrl());
		client(act).shouldOverrideUrlLoading(web, "http://m.mall.example/mama/help");
		assertEquals("http://m.mall.example/mama/help", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void detailPageGetsItsRememberedCnaCookieBack() {
		String detail = "http://h5.m.taobao.com/awp/core/detail.htm?id=500001001";
		JPWebViewActivity act = open(ABOUT, false);
		CookieManager.getInstance().setCookie(detail, "cna=sprout42");
		// While the detail URL still has its cna cookie, the client lets the WebView load it
		// (false). After the cookies are wiped, the client claims the URL, writes the remembered
		// cna value back and loads the URL itself.
		assertFalse(client(act).shouldOverrideUrlLoading(web(act), detail));
		CookieManager.getInstance().removeAllCookie();
		web(act).loadUrl(ABOUT);
		assertTrue(client(act).shouldOverrideUrlLoading(web(act), detail));
		assertTrue(CookieManager.getInstance().getCookie(detail).contains("cna=sprout42"));
		assertEquals(detail, shadowOf(web(act)).getLastLoadedUrl());
	}

	@Test
	public void qimiUrlOpensTheNotificationTarget() {
		JPWebViewActivity act = open(ABOUT, false);
		// A qimi URL with type 1 and a URL-encoded content opens a new web page with the decoded
		// address, and the current page stays as it was.
		assertTrue(client(act).shouldOverrideUrlLoading(web(act),
				"qimi://pelvolin?type=1&content=http%3A%2F%2Fm.mall.example%2Fmama%2Fhelp"));
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(JPWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://m.mall.example/mama/help", next.getStringExtra("url"));
		assertEquals(ABOUT, shadowOf(web(act)).getLastLoadedUrl());
	}

	@Test
	public void productDetailUrlOpensTheGoodsById() {
		JPWebViewActivity act = open(ABOUT, false);
		// The goods detail opens only after the goods are looked up, hence the wait. An empty
		// goods_id gives the server-error toast instead.
		assertTrue(client(act).shouldOverrideUrlLoading(web(act), "http://go_product_detail/?goods_id=1001"));
		Waits.until(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(JPTbInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", ((JPGoodsBean3) next.getSerializableExtra("goods")).getGoods_id());

		assertTrue(client(act).shouldOverrideUrlLoading(web(act), "http://go_product_detail/?goods_id="));
		assertEquals("服务器数据错误", toastText());
	}

	@Test
	public void loginUrlOpensLoginThenLoadsRedirectOnLogin() {
		JPWebViewActivity act = open(ABOUT, false);
		WebView web = web(act);
		// go_login opens JPThirdLoginActivity. A later ACTION_LOGIN broadcast loads the decoded
		// redirectUrl, or reloads the current page once when no redirect was given.
		assertTrue(client(act).shouldOverrideUrlLoading(web,
				"http://go_login/?redirectUrl=http%3A%2F%2Fm.mall.example%2Fmama%2Fpoints"));
		assertEquals(JPThirdLoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.sendBroadcast(new Intent(BaseActivity.ACTION_LOGIN));
		Waits.until(() -> "http://m.mall.example/mama/points".equals(shadowOf(web).getLastLoadedUrl()));

		client(act).shouldOverrideUrlLoading(web, "http://go_login/");
		act.sendBroadcast(new Intent(BaseActivity.ACTION_LOGIN));
		Waits.until(() -> shadowOf(web).getReloadInvocations() == 1);
	}

	@Test
	public void startAppUrlLaunchesTheInstalledApp() {
		JPWebViewActivity act = open(ABOUT, false);
		// The package is not installed yet, so the failure toast appears.
		assertTrue(client(act).shouldOverrideUrlLoading(web(act), "http://go_startapp/?pkgname=com.example.sprout"));
		assertEquals("应用启动失败", toastText());

		ComponentName launcher = new ComponentName("com.example.sprout", "com.example.sprout.Main");
		// The toast is reset so the next check reads only the toast from the following call.
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(launcher);
		// Installed, but with no launcher activity yet.
		ShadowToast.reset();
		client(act).shouldOverrideUrlLoading(web(act), "http://go_startapp/?pkgname=com.example.sprout");
		assertEquals("应用启动失败", toastText());
		// Once the activity carries a MAIN and LAUNCHER filter, the same URL starts exactly that
		// component.
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(launcher, main);
		client(act).shouldOverrideUrlLoading(web(act), "http://go_startapp/?pkgname=com.example.sprout");
		assertEquals(launcher, shadowOf(act).getNextStartedActivity().getComponent());
	}

	@Test
	public void shareUrlOnlyStopsLoading() {
		JPWebViewActivity act = open(ABOUT, false);
		// go_share is claimed and does nothing more: no load and no started activity.
		assertTrue(client(act).shouldOverrideUrlLoading(web(act), "http://go_share/?title=x"));
		assertEquals(ABOUT, shadowOf(web(act)).getLastLoadedUrl());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void menuModeTitleButtonAndBackToggleTheMenu() {
		// In menu mode the title's back button opens the sliding menu. The first back press only
		// closes the menu, and the second finishes the screen.
		JPWebViewActivity act = open(ABOUT, true);
		act.findViewById(R.id.jp_title_back).performClick();
		assertTrue(act.getSlidingMenu().isMenuShowing());
		act.onBackPressed();
		assertFalse(act.getSlidingMenu().isMenuShowing());
		assertFalse(act.isFinishing());
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void closeTextAppearsWithHistoryAndClosesThePage() {
		JPWebViewActivity act = open(ABOUT, false);
		WebView web = web(act);
		// With back history reported, progress 100 shows the close text, and tapping it finishes
		// the screen.
		shadowOf(web).setCanGoBack(true);
		chrome(act).onProgressChanged(web, 100);
		View close = act.findViewById(R.id.jp_title_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void fileChooserAnswersThePageWithThePickedFile() throws Exception {
		JPWebViewActivity act = open(ABOUT, false);
		// A one-element array lets the lambda hand the picked Uri back to the test.
		final Uri[] got = {null};
		ValueCallback<Uri> callback = value -> got[0] = value;
		// openFileChooser(ValueCallback) is looked up on the concrete chrome client class.
		// setAccessible lets the call through even if that class is not public.
		Method m = chrome(act).getClass().getMethod("openFileChooser", ValueCallback.class);
		m.setAccessible(true);
		m.invoke(chrome(act), callback);

		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		// Delivering the chooser's result must pass the very same Uri object to the callback,
		// which assertSame checks.
		shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		assertSame(picked, got[0]);
	}

	@Test
	public void downloadIsHandedToAViewer() {
		JPWebViewActivity act = open(ABOUT, false);
		String apk = "http://img.shop.example/download/sprout-3.2.0.apk";
		// A download of the APK type with a length of 10 is passed on as an ACTION_VIEW intent
		// whose data is the download URL.
		shadowOf(web(act)).getDownloadListener().onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 10);
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
	}
}
