/*
 * Shows one web link in a WebView and loads it only the first time the fragment becomes visible
 * after its view is made. Visibility changes, resume and pause report page statistics through
 * JPStatistParams and the base class's timing fields. A loading overlay from AjaxCallBackProxy
 * follows the page's progress and switches to an error view with a retry click when a load fails.
 * Navigations stay in the same WebView, except that URLs whose scheme lacks "http" are stopped and
 * one detail URL prefix gets a stored cookie added and is reloaded.
 */
package com.pelvolin.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TaoBaoCookieUtil;

import java.lang.reflect.Field;

public class JPWebViewFragment extends BaseFragment {

    private Context mContext;

    private AjaxCallBackProxy<String> progress;

    private WebView webview;
    private String link;

    private String page_name = "";
    private String pre_page = "";


    /**
     * Stays -1 unless the arguments give a value; 2 and 3 each pick their own page name.
     */
    private int flag = -1;
    private String goods_id = "";

    /**
     * Set for each created view and cleared by the first showData, so the link loads once; it is
     * false before onCreateView, which keeps an early visibility hint away from the still-null
     * WebView.
     */
    private boolean isInit;
    /**
     * Set by a load error; while it is true, reaching 100% progress does not hide the error view.
     */
    private boolean isErrer;

    private CookieManager cookieManager;
    private final int PROGRESSBAR_TIME = 100;
    private final int PROGRESSBAR_CHANGE_MSG = 6;
    /**
     * Tick counter for mhandler, running from 1 up to 11 and then reset to 1.
     */
    private int count =1;

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field by reflection once
            // detached; if the field is missing or cannot be set, the exception is rethrown
            // unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * onCreateView reads these four keys back, so the key names must match there.
     */
    public static final BaseFragment newInstance(String link , int flag, String goods_id, String pre_page) {
        BaseFragment fragment = new JPWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putInt("flag", flag);
        bundle.putString("goods_id", goods_id);
        bundle.putString("pre_page", pre_page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JPLog.i(TAG, "JPWebViewFragment onCreateView ");
        view = inflater.inflate(R.layout.jp_act_webview, null);
        mContext = getActivity();
        isInit = true;
        link = getArguments().getString("link");
        flag = getArguments().getInt("flag", -1);
        goods_id = getArguments().getString("goods_id");
        pre_page = getArguments().getString("pre_page");
        if (flag == 2) {
            page_name = "page_temai_imagetxtgoods";
        }else if(flag == 3){
            page_name = "page_temai_parametergoods";
        }else{
            page_name = "page_tab";
        }
        webview = (WebView) view.findViewById(R.id.jp_tbinfo_body);
        initWebSetting();

        progress = new AjaxCallBackProxy<String>(view.findViewById(R.id.loading) , false) {

        };
        // The overlay shows loading at once; progress callbacks drive it from then on.
        progress.loading();
        progress.loadingShowTips();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        JPLog.i(TAG, "JPWebViewFragment onResume getUserVisibleHint = " + getUserVisibleHint());
        // A page that is not the visible one in a pager neither loads nor counts as shown on
        // resume.
        if (getUserVisibleHint()) {
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, link, "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            // 详情未显示的统计在setvisible里
            JPStatistParams.getInstance().setPageInfo(true, page_name, link, "");
            // Reports the view with the base class's start and end times, wrapped in setPageInfo
            // true and then false.
            statistical.pageStatic(mContext, starttime, endtime, "");
            JPStatistParams.getInstance().setPageInfo(false, page_name, link, "");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JPLog.i(TAG, "JPWebViewFragment setUserVisibleHint = " + isVisibleToUser);

        if (!isVisibleToUser) {
            // Only a page that has a start time reports on hide, so a hint before any showing
            // sends nothing.
            if (!TextUtils.isEmpty(starttime)) {
                JPStatistParams.getInstance().setPageInfo(true, page_name, link, "");
                statistical.pageStatic(mContext, starttime, endtime, "");
                JPStatistParams.getInstance().setPageInfo(false, page_name, link, "");
            }
        } else {
            // Becoming visible loads the link once and marks this page as the current one.
            showData();
            JPStatistParams.getInstance().setPageInfo(true, page_name, link, "");
        }

    }

    private void showData() {
        // Loads once per view; later calls do nothing until onCreateView sets isInit again.
        if (isInit) {
            isInit = false;
            webview.loadUrl(link);
        }
    }

    protected void initWebSetting() {

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setDomStorageEnabled(true);// DOM Storage API
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setAppCacheEnabled(false);
        webview.requestFocus();
        if(flag != 2) {
        }
        // Starts a tick loop in mhandler, with PROGRESSBAR_TIME as the first delay in ms.
        mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG,PROGRESSBAR_TIME);
        // Navigation and error events go to MyWebViewClient; progress and script dialogs go to
        // MyWebChromeClient.
        webview.setWebViewClient(new MyWebViewClient());
        webview.setWebChromeClient(new MyWebChromeClient());

        // The sync manager is created before CookieManager is used; cookies are accepted so that
        // onPageStarted can set them for each URL.
        CookieSyncManager.createInstance(getActivity());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        setDownloadListener();
    }

    /**
     * 判断url是否为非http协议（用于启动其他APP）
     *
     * @param url
     */
    private boolean isOtherSchema(String url) {
        String schema = Uri.parse(url).getScheme();
        if (schema != null && !schema.contains("http")) {
            return true;
        }
        return false;
    }

    private void setDownloadListener() {
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads go to whatever app handles the URL; any failure, such as no app to
                    // handle it, is logged and dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    JPLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    private class MyWebChromeClient extends WebChromeClient {
        public MyWebChromeClient() {
            super();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The result is confirmed at once so the page script does not wait. When the activity
            // is finishing or the fragment is detached, false is returned and the result is left
            // alone.
            if (getActivity() != null && !getActivity().isFinishing()) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            }
            return false;

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm dialogs are accepted at once in the same way, so the page script sees a
            // confirmation.
            if (getActivity() != null && !getActivity().isFinishing()) {
                result.confirm();
                return super.onJsConfirm(view, url, message, result);
            }
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // The prompt is confirmed with no text entered.
                result.confirm();
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the overlay clears unless an error came first; any lower value shows loading
            // again.
            if (newProgress == 100) {
                if(!isErrer)progress.loadSuccessed();
            }else{
                progress.loading();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
    private class MyWebViewClient extends WebViewClient {


        /**
         * Holds the cookie value read for the last matching detail URL.
         */
        private String cnaCookie = "";

        public MyWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cookies are set for each URL before its page loads.
            JPUtils.getInstance().setCookie(cookieManager, url, mContext);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            JPLog.i(TAG, "shouldOverrideUrlLoading url = " + url);
            // For this detail URL, when the cookie read for it is empty but the helper has a
            // stored value, that value is added and the URL reloaded, and true ends this call.
            if(url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm")) {
                cnaCookie = TaoBaoCookieUtil.getInstance().getCookieCNA(mContext, url);
                if(TextUtils.isEmpty(cnaCookie) && !TextUtils.isEmpty(TaoBaoCookieUtil.getInstance().getCnaCookie())) {
                    JPLog.i(TAG, "Cookie add cna: " + TaoBaoCookieUtil.getInstance().getCnaCookie());
                    TaoBaoCookieUtil.getInstance().addCookie(mContext, url, TaoBaoCookieUtil.getInstance().getCnaCookie());
                    view.loadUrl(url);
                    return true;
                }
            }
            
            // Schemes lacking "http" are stopped and not shown; all other URLs load in this same
            // WebView.
            if (isOtherSchema(url)) {
                webview.stopLoading();
            } else {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // isErrer keeps the page hidden until retry. When the network is up but the activity
            // is finishing or the fragment is already detached, the message stays empty.
            isErrer = true;
            String errerMsg = "";
            webview.setVisibility(View.GONE);
            progress.loading();
            if (!JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                errerMsg = "亲，未检测到网络或网络不稳定哦\n点击页面刷新";
            } else if(getActivity() != null && !getActivity().isFinishing()){
                errerMsg = "对不起，网页加载出错，错误信息: " + description + "\n点击页面刷新";
            }

            // isErrer is true at this point; the retry click clears it, reloads and shows the
            // WebView again so that progress can clear the overlay.
            progress.loadFailed( errerMsg ,new SingleClickEvent(){
                @Override
                public void singleClick(View v) {
                    isErrer = false;
                    webview.reload();
                    webview.setVisibility(View.VISIBLE);
                }
            }, R.drawable.refresh_btn, isErrer);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, with no prompt to the user.
            handler.cancel();
        }
    }


    /**
     * A Handler made with no looper argument binds to the looper of the thread that creates the
     * fragment.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PROGRESSBAR_CHANGE_MSG == msg.what) {
                count++;
                // Starting from count 1, each tick adds one and re-posts while the count is below
                // 11, so ticks run at counts 2 to 11, ten in all and about 1000 ms; count then
                // returns to 1 and the loop stops.
                if (count < 11) {
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG,PROGRESSBAR_TIME);
                }else{
                    count =1;
                }
            }
        }

    };
}
