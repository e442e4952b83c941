/*
 * Runs a third-party sign-in inside a WebView and turns the final page's text into a local login.
 * init clears cookies and opens the shop's connect page for the provider in `third`. Each finished
 * page is checked by getWebViewData; a page that looks like a final result is hidden and its body
 * text is sent through the "handler" JavaScript bridge. The bridge posts that text to mHandler on
 * the main thread, which parses it as JSON and logs in or shows an error, then closes the
 * activity. pageUrl is written by the WebView callbacks and read by mHandler when it decides
 * whether to log in.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolin.client.JsonParser;
import com.pelvolin.mama.R;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUrl;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class JPThirdLoginActivity extends BaseActivity {

	private WebView bodyView;
	private String third;
	/** The page now in the WebView: only the shop's own pages may log the user in. */
	private String pageUrl = "";
	
	/**
	 * 跳转到第三方登录
	 * @param activity
	 * @param third
	 */
	public static void startThirdLoginAct(Activity activity,String third) {
		// The "thirdLogin" extra is read back in init; both keys must match.
		Intent mIntent = new Intent(activity, JPThirdLoginActivity.class);
		mIntent.putExtra("thirdLogin", third);
		activity.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_third_login);
		getTitleBar().showCenterText(R.string.third_login_title);
		mContext = this;
		init();
	}

	private void init(){
		third = getIntent().getStringExtra("thirdLogin");
		CookieSyncManager.createInstance(getApplicationContext());
		// Removing every cookie makes the provider page start without a session left over from an
		// earlier login.
		CookieManager.getInstance().removeAllCookie();
		bodyView = (WebView) findViewById(R.id.jp_third_login_web);
        bodyView.getSettings().setSupportZoom(true);  
        bodyView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 
        bodyView.getSettings().setJavaScriptEnabled(true);
        // The name "handler" must match the window.handler call that getWebViewData injects.
        bodyView.addJavascriptInterface(new JavaScriptInterface(), "handler");

    	WebSettings settings = bodyView.getSettings();
		settings.setSupportMultipleWindows(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setDomStorageEnabled(true);
		
		bodyView.requestFocus();
        bodyView.clearCache(true);
        bodyView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});
        bodyView.setWebViewClient(new WebViewClient() {
			
        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// pageUrl is set both when a page starts and when it finishes, so mHandler checks
				// the page that actually produced the text.
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

        	@Override
	        public void onPageFinished(WebView view, String url)
	        {
	          pageUrl = url;
	          getWebViewData(view, url);
	          super.onPageFinished(view, url);
	        }
        	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView follow every redirect itself, so each step of
				// the sign-in still reaches onPageFinished.
				return false;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					  String description, String failingUrl){
				if(isFinishing() == false){  
					JPUtils.getInstance().showShort("对不起，网页加载出错，错误信息: "+ description,JPThirdLoginActivity.this); 
		        }  
			}
			@Override 
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
				// Any certificate error cancels the load, so a page with a failed SSL check never
				// finishes and is never read.
				handler.cancel(); 
			}
        });
        
        String connect = "https://api.shop.example/oauth/web/connect?type="+ third;
        
		JPLog.i("", "third url="+connect);
        
        bodyView.loadUrl(connect);
        
	}
	private void getWebViewData(WebView view, String rawUrl)
	{
		String url = rawUrl;
		try {
			// Decoding first lets the keyword checks below match even when they are
			// percent-encoded; if decoding fails, the raw URL is used.
			url = URLDecoder.decode(rawUrl, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		JPLog.i(TAG, "rawUrl = "+rawUrl);
		// Text is read when the URL has neither "authorize" nor "redirect_uri", or when it has
		// "authorize" with "error_description" on a provider signin path. For example, a
		// provider's authorize page carrying redirect_uri is skipped, while a plain callback page
		// with neither word is read.
		if((!url.contains("authorize")&&!url.contains("redirect_uri")) || (url.contains("authorize")&&url.contains("error_description")&&
				(url.contains("connect/signinc/tao") || 
				 url.contains("connect/signinc/sina") ||
				 url.contains("connect/signinc/qq") ||
				 url.contains("connect/signinc/qqweibo")
				)))
		{
	        // The page is hidden before its raw body text is read, because the activity closes
	        // once that text is handled.
	        view.setVisibility(View.INVISIBLE);
	        // This JavaScript hands the page's visible text to JavaScriptInterface.getContent.
	        view.loadUrl("javascript:window.handler.getContent(document.body.innerText);");
		}
	}
	
	Handler mHandler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 // The value 303 in arg2 marks a message from getContent; every other message is
			 // ignored.
			 if(msg.arg2 == 303){
				 
				 String data =(String)msg.obj;
				 JPLog.i(TAG,"data = "+data);
				 Map<String,Object> responseMap = JsonParser.parseCommenJson(data);
				 // An empty map means the text did not parse into a response, so only a generic
				 // failure is shown.
				 if (responseMap.size()!=0) {
					 String code = (String) responseMap.get("code");
					 String info = (String) responseMap.get("info");
					 @SuppressWarnings("unchecked")
					 HashMap<String,String> codemap = (HashMap<String,String>)responseMap.get("data");
					 // Login needs both a "1000" code and a current page under JPUrl.URL_Header.
					 // Any other case shows the server's info text instead.
					 if("1000".equals(code) && pageUrl.startsWith(JPUrl.URL_Header)){
						 UserUtil.getInstance().loginUtil(JPThirdLoginActivity.this, codemap.get("uid"), codemap.get("s_uid"), codemap.get("username"), 
								 codemap.get("sign"), codemap.get("points"), codemap.get("avatar"), codemap.get("has_sign"), codemap.get("sign_days"), 
								 codemap.get("sign_point"), codemap.get("sign_push"), codemap.get("un_combo_day"), codemap.get("last_combo_day"));
						 //发送广播，更新UI
						 sendBroadcast(new Intent("com.pelvolin.ui.intent.LOGIN"));
						 JPUtils.getInstance().showLong("登录成功",JPThirdLoginActivity.this);
					 }else{
						 JPUtils.getInstance().showLong("登录失败:"+info,JPThirdLoginActivity.this);
					 }
				 }else{
					 JPUtils.getInstance().showLong("登录失败",JPThirdLoginActivity.this);
				 }
				 
				 // The activity finishes after every 303 message, whether login succeeded or
				 // failed.
				 finish();
			 }
		}
	};
	public class JavaScriptInterface
	 {
	    public JavaScriptInterface()
	    {
	    }

	    @JavascriptInterface
	    public void getContent(String content)
	    {
	    	// Bridge methods are called off the UI thread, so the text is posted to mHandler. Here
	    	// what is 0, arg1 is 0, arg2 is 303 and obj is the content.
	    	mHandler.sendMessage(mHandler.obtainMessage(0, 0, 303, content));
	    }
	 }
	
}
