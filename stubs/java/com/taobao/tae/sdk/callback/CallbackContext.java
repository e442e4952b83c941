/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: activity results handed back to the SDK.
 */
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public class CallbackContext {

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stand-in starts no screens of its own, so no result is ever waiting for it here.
	}
}
