/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: reports a bridge request's
 * failure to the page of its BridgeCallbackContext, as
 * javascript:window.TaeBridge&&TaeBridge.onFailure(requestId,'message'); with the message's
 * backslashes and single quotes escaped.
 */
package com.taobao.tae.sdk.webview;

public class FailureCallbackTask implements Runnable {

	private final BridgeCallbackContext context;
	private final String msg;

	public FailureCallbackTask(BridgeCallbackContext context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	@Override
	public void run() {
		String quoted = BridgeCallbackContext.escapeBackslash(msg).replace("'", "\\'");
		BridgeCallbackContext.loadUrlIfAttached(context,
				"javascript:window.TaeBridge&&TaeBridge.onFailure(" + context.requestId + ",'" + quoted + "');");
	}
}
