/*
 * Checks that BridgeCallbackContext hands a result to its page as a javascript: URL built from the
 * request id and the result's JSON, only once the main looper runs, and that a failure still
 * queued when webView is cleared loads nothing.
 */
package com.taobao.tae.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeCallbackContextTest {

	private static BridgeCallbackContext bridge(int requestId) {
		BridgeCallbackContext context = new BridgeCallbackContext();
		context.requestId = requestId;
		context.webView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
		return context;
	}

	/** The result reaches the page on the main looper, after dispatch. */
	@Test
	public void successLoadsResultIntoPage() {
		BridgeCallbackContext context = bridge(7);
		Result<String> ret = new Result<String>();
		ret.code = 0;
		ret.message = "ok";
		// One backslash: JSON doubles it and the callback's escaping doubles that again, giving
		// four in the URL, written as eight in the literal below.
		ret.data = "a\\b";
		context.success(ret);
		assertNull(shadowOf(context.webView).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:window.TaeBridge&&TaeBridge.onSuccess(7,'{\"code\":0,\"message\":\"ok\",\"data\":\"a\\\\\\\\b\"}');",
				shadowOf(context.webView).getLastLoadedUrl());
	}

	@Test
	public void failureLoadsErrorAndDetachedViewIsSkipped() {
		BridgeCallbackContext context = bridge(3);
		context.onFailure(ResultCode.TRADE_UNAVAILABLE);
		shadowOf(Looper.getMainLooper()).idle();
		String failure = "javascript:window.TaeBridge&&TaeBridge.onFailure(3,'{\"code\":802,\"message\":\"trade is not available in the stand-in\"}');";
		assertEquals(failure, shadowOf(context.webView).getLastLoadedUrl());

		// Queues a failure, then clears webView before the looper runs; the view's last URL stays
		// the earlier one, so attachment is checked when the task runs.
		WebView view = context.webView;
		context.onFailure("late");
		context.webView = null;
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(failure, shadowOf(view).getLastLoadedUrl());
	}
}
