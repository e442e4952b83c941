/*
 * Stand-in for the Umeng feedback SDK: it has no feedback screen; opening it is only written to
 * the log.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity from " + context.getClass().getSimpleName());
	}
}
