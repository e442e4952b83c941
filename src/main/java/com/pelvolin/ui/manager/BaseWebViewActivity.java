/*
 * Hosts a WebView for subclasses, which assign bodyView, bar and progress, call initWebSetting and
 * then loadUrl. The private WebViewClient and WebChromeClient pass page events to overridable
 * hooks (pageStarted, pageFinished, overrideUrlLoading, setTitleBarText, loadChange, setCookie),
 * whose defaults do nothing. Load state is shared through isErrer, the ProgressBar, the
 * simulated-progress handler and the progress proxy. A load error hides the page and shows a
 * tap-to-refresh failure, and reaching 100% reports success only when no error was flagged. A
 * page's file-upload request stores a callback that onActivityResult later completes.
 */
package com.pelvolin.ui.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.TaoBaoCookieUtil;
import com.taobao.tae.sdk.callback.CallbackContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseWebViewActivity extends BaseMenuSwipebackActivity {

    /**
     * Assigned by subclasses; it must be non-null before initWebSetting runs, because that method
     * dereferences it without a check.
     */
    protected WebView bodyView;        //页面控件

    protected ProgressBar bar;        //进度条

    protected CookieManager cookieManager;        //cookie管理器

    /**
     * Set to this activity in onCreate and used for toasts, cookie syncing and network checks.
     */
    private Context mContext;

    /**
     * Set by onReceivedError and cleared by loadUrl and by the refresh click. While it is true,
     * reaching 100% progress neither reports success nor updates the close text.
     */
    private boolean isErrer = false;

    /**
     * Pending upload callback, held from openFileChooser until onActivityResult delivers one
     * result and clears it.
     */
    protected ValueCallback<Uri> mUploadMessage;

    /**
     * Request code used when launching the file chooser and matched again in onActivityResult.
     */
    protected final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * 没有数值的进度条
     */
    protected final int PROGRESSBAR_TIME = 100;
    /**
     * What-code of the message that advances the simulated progress; PROGRESSBAR_TIME is the delay
     * in milliseconds between steps.
     */
    protected final int PROGRESSBAR_CHANGE_MSG = 6;
    /**
     * Simulated progress value: mhandler steps it from 1 to 10 and then resets it to 1.
     */
    protected int count = 1;
    /**
     * Must be assigned by subclasses before a page loads, because onReceivedError calls it without
     * a null check.
     */
    protected AjaxCallBackProxy<String> progress;        //加载状态管理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears history and cache and detaches the view from its parent before destroy, so the
        // layout no longer holds the destroyed WebView.
        if (bodyView != null) {
            bodyView.removeAllViews();
            bodyView.cancelLongPress();
            bodyView.clearHistory();
            bodyView.clearCache(true);
            ViewGroup parent = (ViewGroup) bodyView.getParent();
            if (parent != null) {
                parent.removeView(bodyView);
            }
            bodyView.destroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super has saved state, so the fragment manager's saved flag is reset
        // afterwards.
        invokeFragmentManagerNoteStateNotSaved();
    }

    // 通过反射调用FragmentManager的noteStateNotSaved，避免保存状态后抛出异常
    private void invokeFragmentManagerNoteStateNotSaved() {
        // Walks up the superclasses until one is named "Activity", reads its private mFragments
        // field and invokes noteStateNotSaved on that object. Any reflection failure is caught and
        // only logged, including running past the top of the hierarchy, which makes getSimpleName
        // throw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class cls = getClass();
                do {
                    cls = cls.getSuperclass();
                } while (!"Activity".equals(cls.getSimpleName()));
                Field fragmentMgrField = cls.getDeclaredField("mFragments");
                fragmentMgrField.setAccessible(true);

                Object fragmentMgr = fragmentMgrField.get(this);
                cls = fragmentMgr.getClass();

                Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved");
                noteStateNotSavedMethod.invoke(fragmentMgr);
                JPLog.d("DLOutState", "Successful call for noteStateNotSaved!!!");
            } catch (Exception ex) {
                JPLog.d("DLOutState", "Exception on worka FM.noteStateNotSaved" + ex);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initWebSetting() {
        bodyView.getSettings().setJavaScriptEnabled(true);        //让WebView支持JS
        bodyView.getSettings().setSupportMultipleWindows(true);        //是否支持多个Window
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");        //设置字体编码
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);        //支持通过JS打开新窗口
        bodyView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);        //缓存模式
        bodyView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);        //提高渲染优先级
        bodyView.getSettings().setBlockNetworkImage(false);        //不阻止加载网络图片

        bodyView.getSettings().setDomStorageEnabled(true);
        //设置应用可以访问相应数据库
        bodyView.getSettings().setDatabaseEnabled(true);
        bodyView.getSettings().setAppCacheEnabled(false);

        bodyView.requestFocus();

        // These clients route page events to the overridable hooks declared below.
        bodyView.setWebViewClient(new MyWebViewClient());            //传入自定义的WebViewClient
        bodyView.setWebChromeClient(new MyWebChromeClient());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            bodyView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setDownloadListener();

        // Creates the sync manager with the activity context before the cookie manager is obtained
        // and told to accept cookies.
        CookieSyncManager.createInstance(mContext);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);            //允许使用cookie
    }

    /**
     * 加载指定URL
     *
     * @param url
     */
    protected void loadUrl(String url) {
        // Clears the error flag first, so a new load can report success at 100% even after an
        // earlier failure. A null or empty URL, or a missing bodyView, shows a toast and loads
        // nothing.
        isErrer = false;
        if (url == null || url.equals("")) {
            JPUtils.getInstance().showShort("加载错误，请退出后重试！", mContext);
            return;
        }

        if (bodyView != null) {
            bodyView.loadUrl(url);
        } else {
            JPUtils.getInstance().showShort("加载错误，请退出后重试！", mContext);
        }
    }

    protected void setDownloadListener() {
        // Each download is handed to an ACTION_VIEW intent for its URL. If no activity can take
        // it, the exception is logged and nothing else happens.
        bodyView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    JPLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 设置Cookie
     *
     * @param url
     */
    protected void setCookie(String url) {}

    protected void initBottomBtn() {}

    protected void setToTBTextVisible(boolean show) {

    }

    protected void toTAOBAOBtn() {
    }

    /**
     * 模拟进度条前进的Handler
     */
    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (PROGRESSBAR_CHANGE_MSG == msg.what) {
                // bar must already be set whenever this message is posted.
                bar.setProgress(count);
                count++;
                if (count < 11) {
                    mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG, PROGRESSBAR_TIME);
                } else {
                    count = 1;
                }
            }
        }
    };

    /**
     * 加载进度变化后处理
     */
    protected void loadChange() {}

    protected void setTitleBarText(String title) {
    }

    protected void freshBtnState(boolean isfresh) {
    }

    protected boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void pageFinished(WebView view, String url) {}

    protected void pageStarted(WebView view, String url, Bitmap favicon) {}

    private class MyWebViewClient extends WebViewClient {

        /**
         * Cookie value read for the most recent detail URL; it is only used to decide whether a
         * stored cookie must be added.
         */
        private String cnaCookie = "";

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            JPLog.i(TAG, "onPageStarted url = " + url);
            // super is not called; the pageStarted hook runs first, then setCookie gets a chance
            // to prepare cookies for the URL.
            pageStarted(view, url, favicon);
            setCookie(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            JPLog.i(TAG, "onPageFinished url = " + url);
            pageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            JPLog.i(TAG, "shouldOverrideUrlLoading url = " + url);
            // For this detail-page prefix, if the URL has no cna cookie yet but the utility holds
            // one, the cookie is added and the URL reloaded, returning true. Otherwise the
            // subclass hook decides: false loads the URL in this view and returns the superclass
            // result, and true means the subclass handled it.
            if (url.startsWith("http://h5.m.taobao.com/awp/core/detail.htm")) {
                cnaCookie = TaoBaoCookieUtil.getInstance().getCookieCNA(mContext, url);
                if (TextUtils.isEmpty(cnaCookie) && !TextUtils.isEmpty(TaoBaoCookieUtil.getInstance().getCnaCookie())) {
                    JPLog.i(TAG, "Cookie add cna: " + TaoBaoCookieUtil.getInstance().getCnaCookie());
                    TaoBaoCookieUtil.getInstance().addCookie(mContext, url, TaoBaoCookieUtil.getInstance().getCnaCookie());
                    view.loadUrl(url);
                    return true;
                }
            }
            if (!overrideUrlLoading(view, url)) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The flag is set before loadFailed, so true is always passed. With no network, the
            // message is a network hint; if the network is up but the activity is finishing, the
            // message stays empty; otherwise it includes the description. Tapping restarts the
            // simulated progress, clears the flag, reloads the page and shows it again.
            isErrer = true;
            String errerMsg = "";
            bodyView.setVisibility(View.GONE);
            if (!JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                errerMsg = "亲，未检测到网络或网络不稳定哦\n点击页面刷新";
            } else if (!isFinishing()) {
                errerMsg = "对不起，网页加载出错，错误信息: " + description + "\n点击页面刷新";
            }
            progress.loadFailed(errerMsg,
                    new SingleClickEvent() { // 点击刷新
                        @Override
                        public void singleClick(View v) {
                            bar.setVisibility(View.VISIBLE);
                            mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG, PROGRESSBAR_TIME);
                            isErrer = false;
                            bodyView.reload();
                            bodyView.setVisibility(View.VISIBLE);
                        }
                    }, R.drawable.refresh_btn, isErrer);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every SSL error cancels the load, so such pages are never shown.
            handler.cancel();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // While the activity is alive, the alert is confirmed immediately and then handed to
            // super. When finishing, it is cancelled and true is returned so no dialog appears.
            if (!isFinishing()) {
                result.confirm();
                return super.onJsAlert(view, url, message, result);
            } else {
                result.cancel();
                return true;
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // When finishing, false is returned without resolving the result; otherwise the result
            // is confirmed before super runs. onJsPrompt below follows the same pattern.
            if (!isFinishing()) {
                result.confirm();
                return super.onJsConfirm(view, url, message, result);
            } else {
                return false;
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (!isFinishing()) {
                result.confirm();
                return super.onJsPrompt(view, url, message, defaultValue, result);
            } else {
                return false;
            }
        }

        /**
         * Override on Web loading
         *
         * @param view
         * @param newProgress
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and, if no error is flagged, success is reported and the close
            // text follows canGoBack. Below 100, loading is reported, and any value above 10 stops
            // the simulated steps and shows the real value; for example, 35 cancels mhandler and
            // sets 35. loadChange runs even when bar is null.
            if (bar != null) {
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                    if (!isErrer) {
                        progress.loadSuccessed();
                        if (bodyView.canGoBack()) {
                            getTitleBar().showCloseText();
                        } else {
                            getTitleBar().disAppearCloseText();
                        }
                    }
                } else {
                    progress.loading();

                    if (newProgress > 10) {
                        mhandler.removeMessages(PROGRESSBAR_CHANGE_MSG);
                        bar.setProgress(newProgress);
                    }
                }
            }

            loadChange();

        }

        /**
         * Override on Web Title
         *
         * @param view
         * @param title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Passes the page title to the subclass hook before super runs.
            setTitleBarText(title);
            super.onReceivedTitle(view, title);
        }

        // 网页选择文件的回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseWebViewActivity.this.startActivityForResult(
                    Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            BaseWebViewActivity.this.startActivityForResult(
                    Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            BaseWebViewActivity.this.startActivityForResult(
                    Intent.createChooser(i, "选择操作"),
                    FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * WebView请求的URL是否为其他类型的Scheme
     */
    protected boolean isOtherSchema(String url) {
        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        if (schema != null && !schema.contains("http")) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Stops any page still loading after the default back handling has run.
        super.onBackPressed();
        if (bodyView != null) {
            bodyView.stopLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to CallbackContext first. A chooser result that is cancelled or has no
        // intent delivers null, so the page's pending upload still completes. The callback is
        // cleared so a later result cannot reach it twice.
        CallbackContext.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }
}
