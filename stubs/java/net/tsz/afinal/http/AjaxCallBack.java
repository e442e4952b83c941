/*
 * Written replacement for the modified afinal HTTP library (net.tsz.afinal): the request
 * callback. FinalHttp calls onStart, then onSuccess or the six-argument onFailure, all on the
 * main thread. isRetry counts the retries a callback may still make.
 */
package net.tsz.afinal.http;

import android.view.View;

public abstract class AjaxCallBack<T> {

	private static final int MAX_RETRY_TIMES = 3;

	private int retryTimes = 0;

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
	}

	/**
	 * Called by the callback itself when it wants to send its request again.
	 */
	public void retryMethod() {
	}

	/**
	 * True while retries are left; each call uses one.
	 */
	public boolean isRetry() {
		return retryTimes++ < MAX_RETRY_TIMES;
	}
}
