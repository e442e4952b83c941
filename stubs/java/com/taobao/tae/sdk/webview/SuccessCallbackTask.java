/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: reports a bridge request's
 * success to the page of its BridgeCallbackContext, as
 * javascript:window.TaeBridge&&TaeBridge.onSuccess(requestId,'message'); with the message's
 * backslashes and single quotes escaped.
 */
package com.taobao.tae.sdk.webview;

public class SuccessCallbackTask implements Runnable {

	private final BridgeCallbackContext context;
	private final String msg;

	public SuccessCallbackTask(BridgeCallbackContext context, String msg) {
		this.context = context;
		this.msg = msg;
	}

	@Override
	public void run() {
		String quoted = BridgeCallbackContext.escapeBackslash(msg).replace("'", "\\'");
		BridgeCallbackContext.loadUrlIfAttached(context,
				"javascript:window.TaeBridge&&TaeBridge.onSuccess(" + context.requestId + ",'" + quoted + "');");
	}
}
