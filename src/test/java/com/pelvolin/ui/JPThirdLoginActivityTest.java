/*
 * Tests JPThirdLoginActivity, the web login screen, against the ShopServer stub. The screen loads
 * the connect url and, when a page finishes, runs READ_BODY, which passes the page's text to the
 * handler object it exposes. The tests stand in for the browser: they fetch the same page over
 * HttpURLConnection and call the handler by reflection. Each test starts logged out and then
 * checks the login state, the toast and that the screen closes.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvolin.UserState;
import com.pelvolin.Waits;
import com.pelvolin.mama.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPThirdLoginActivityTest {

	private static final String CONNECT = "https://api.shop.example/oauth/web/connect?type=taobao";
	/**
	 * A javascript: url that the WebView runs to send the page's text back to the handler.
	 */
	private static final String READ_BODY = "javascript:window.handler.getContent(document.body.innerText);";

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void loggedOut() {
		UserState.loggedOut(RuntimeEnvironment.getApplication(), "0");
	}

	/** What the page's document.body.innerText is: the text between the body tags. */
	private static String pageBody(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			String html = new String(out.toByteArray(), StandardCharsets.UTF_8);
			// Keeps the raw html between the tags with no markup stripped; a page without </body>
			// makes substring throw.
			return html.substring(html.indexOf("<body>") + 6, html.indexOf("</body>"));
		}
	}

	/** Calls the page's window.handler.name(arg) as a WebView does: only methods marked @JavascriptInterface are there. */
	private static void callFromPage(ShadowWebView web, String name, String arg) throws Exception {
		Object handler = web.getJavascriptInterface("handler");
		Method m = handler.getClass().getMethod(name, String.class);
		// Fails when the method lacks the annotation, just as a page could not reach it in a real
		// WebView.
		assertTrue("window.handler." + name + " is not exposed to the page", m.isAnnotationPresent(JavascriptInterface.class));
		m.invoke(handler, arg);
	}

	private static JPThirdLoginActivity loginScreen() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), JPThirdLoginActivity.class).putExtra("thirdLogin", "taobao");
		return Robolectric.buildActivity(JPThirdLoginActivity.class, in).setup().get();
	}

	@Test
	public void webLoginFromTheCenterLogsInAndUpdatesIt() throws Exception {
		JPUserActivity center = Robolectric.buildActivity(JPUserActivity.class).setup().get();
		center.findViewById(R.id.jp_user_btn_login).performClick();
		// The center's login button starts the login screen with taobao as thirdLogin.
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals("taobao", next.getStringExtra("thirdLogin"));
		JPThirdLoginActivity login = Robolectric.buildActivity(JPThirdLoginActivity.class, next).setup().get();
		assertEquals("淘宝账号登录", ((TextView) login.findViewById(R.id.jp_title_text)).getText().toString());

		WebView webView = (WebView) login.findViewById(R.id.jp_third_login_web);
		ShadowWebView web = shadowOf(webView);
		assertEquals(CONNECT, web.getLastLoadedUrl());
		// Finishing the connect page makes the screen run READ_BODY.
		web.getWebViewClient().onPageFinished(webView, CONNECT);
		assertEquals(READ_BODY, web.getLastLoadedUrl());
		callFromPage(web, "getContent", pageBody(CONNECT));

		// The login reaches the server asynchronously and the screen closes once it is done;
		// idling then lets the center refresh its nickname.
		Waits.until(() -> login.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(JPAPP.isLogin);
		assertEquals("网页登录用户", ((TextView) center.findViewById(R.id.jp_user_nickname)).getText().toString());
		assertEquals("登录成功", UserState.toast());
	}

	@Test
	public void failedLoginPageShowsItsInfoAndCloses() throws Exception {
		JPThirdLoginActivity login = loginScreen();
		ShadowWebView web = shadowOf((WebView) login.findViewById(R.id.jp_third_login_web));
		// An empty type yields the server's error page, and the screen shows that page's text as
		// the failure toast.
		callFromPage(web, "getContent", pageBody("https://api.shop.example/oauth/web/connect?type="));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertFalse(JPAPP.isLogin);
		assertEquals("登录失败:缺少登录方式", UserState.toast());
	}

	@Test
	public void anotherSitesPageLogsNobodyIn() throws Exception {
		JPThirdLoginActivity login = loginScreen();
		WebView webView = (WebView) login.findViewById(R.id.jp_third_login_web);
		ShadowWebView web = shadowOf(webView);
		// Once a page from another host has started, the same login text logs nobody in.
		web.getWebViewClient().onPageStarted(webView, "http://m.mall.example/mama/about", null);
		callFromPage(web, "getContent", pageBody(CONNECT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		assertFalse(JPAPP.isLogin);
	}

	@Test
	public void oauthStepPagesAreNotRead() {
		JPThirdLoginActivity login = loginScreen();
		WebView webView = (WebView) login.findViewById(R.id.jp_third_login_web);
		ShadowWebView web = shadowOf(webView);
		// Finishing an oauth step page must not run READ_BODY, so the last loaded url stays the
		// connect url.
		web.getWebViewClient().onPageFinished(webView, "http://oauth.example/authorize?client_id=1&redirect_uri=http%3A%2F%2Fapi.shop.example%2Fback");
		assertEquals(CONNECT, web.getLastLoadedUrl());
	}
}
