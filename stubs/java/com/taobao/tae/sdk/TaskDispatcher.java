/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: runs SDK tasks on the main thread.
 */
package com.taobao.tae.sdk;

import android.os.Handler;
import android.os.Looper;

public class TaskDispatcher {

	public static void dispatch(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
