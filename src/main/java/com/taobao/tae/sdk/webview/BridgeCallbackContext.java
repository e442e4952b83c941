/*
 * Carries a bridge call's request id and WebView and turns results into callbacks. The failure and
 * success overloads reduce a ResultCode or Result to a JSON string through ResultJsonSerializer.
 * They then hand a FailureCallbackTask or SuccessCallbackTask, built with this context and the
 * string, to TaskDispatcher.
 */
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.TaskDispatcher;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.util.ResultJsonSerializer;

public class BridgeCallbackContext {
	public int requestId;
	public WebView webView;

	/**
	 * 转义字符串中的反斜杠
	 */
	static String escapeBackslash(String s) {
		// Doubles each backslash, e.g. a\b becomes a\\b.
		return s.replace("\\", "\\\\");
	}

	/**
	 * 在webView上加载url，webView为空时忽略
	 */
	static void loadUrlIfAttached(BridgeCallbackContext context, String url) {
		// A context without a WebView skips the load without error.
		if (context.webView != null) {
			context.webView.loadUrl(url);
		}
	}

	/**
	 * 获取触发Bridge请求的Activity
	 *
	 * @return webView所在的Activity
	 */
	public Activity getActivity() {
		// The cast throws ClassCastException if the WebView's context is not an Activity.
		return (Activity) this.webView.getContext();
	}

	/**
	 * 按照Result.result(resultCode)返回错误结果
	 *
	 * @param resultCode 失败错误码
	 */
	public void onFailure(ResultCode resultCode) {
		onFailure(Result.result(resultCode));
	}

	/**
	 * 按照给定Result，返回错误结果
	 *
	 * @param ret 结果对象
	 */
	public void onFailure(Result<?> ret) {
		onFailure(ResultJsonSerializer.toJson(ret));
	}

	/**
	 * 按照给定的字符串返回错误结果
	 *
	 * @param msg 包含错误信息的字符串
	 */
	public void onFailure(String msg) {
		TaskDispatcher.dispatch(new FailureCallbackTask(this, msg));
	}

	/**
	 * 按照给定Result返回成功结果
	 *
	 * @param ret 结果对象
	 */
	public void success(Result<?> ret) {
		success(ResultJsonSerializer.toJson(ret));
	}

	/**
	 * 按照给定的字符串返回成功结果
	 *
	 * @param msg 包含成功信息的字符串
	 */
	public void success(String msg) {
		TaskDispatcher.dispatch(new SuccessCallbackTask(this, msg));
	}
}
