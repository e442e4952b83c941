/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: settings of the SDK's web pages.
 */
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {

	public String title;
}
