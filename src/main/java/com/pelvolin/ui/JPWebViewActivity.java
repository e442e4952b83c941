/*
 * Shows a web page in a WebView on top of BaseWebViewActivity, set up from the intent extras that
 * the two static helpers build. onCreate reads the url, flag, push_noti and source extras. It maps
 * the flag to a statistics page name, configures the sliding menu and swipe-back, sets cookies and
 * loads the url; onResume and onPause then report that page name. overrideUrlLoading intercepts
 * the qimi scheme and fake go_ http hosts, so the page can open product details, start login or
 * launch another app. A go_login link stores redirect_url, which updateUIAfterLoginSuccess loads
 * once login completes.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseWebViewActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPURLParams;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.NotificationUtil;

import java.util.Map;

public class JPWebViewActivity extends BaseWebViewActivity
        implements TitleBar.TitleItemClickLinstener {
    private Context mContext;
    private PopupWindow sharePopupWin;

    private boolean showMenu;

    /**
     * Statistics page name that onCreate derives from flag; it stays empty for
     * FLAG_WEBVIEW_DEFAULT or any flag not listed.
     */
    private String page_name = "";
    private String link = "";
    /**
     * Nonzero when the screen was opened from a notification. Above zero it turns off swipe-back
     * and makes back restart the main screen, and only the value 1 sends source with the page
     * statistics in onPause.
     */
    private int push_noti = 0;
    /**
     * Set by a go_login link and read after login: null or empty means reload the current page,
     * otherwise load this url.
     */
    private String redirect_url;
    /**
     * Holds the query parameters of the last intercepted go_ link.
     */
    private Map<String, String> map;
    private RelativeLayout mainLy;
    private View loadingView;
    // 从哪个界面跳转过来
    public static final int FLAG_WEBVIEW_DEFAULT = -1;
    public static final int FLAG_WEBVIEW_ABOUT = 0;
    public static final int FLAG_WEBVIEW_INVITECODE = 1;
    public static final int FLAG_WEBVIEW_COUPON = 2;
    public static final int FLAG_WEBVIEW_ACTIVE = 3;
    public static final int FLAG_WEBVIEW_BUYNOTICE = 4;
    public static final int FLAG_WEBVIEW_TAB = 5;
    public static final int FLAG_WEBVIEW_HELP = 6;


    /**
     * Only FLAG_WEBVIEW_ACTIVE also passes the link to the statistics calls; every other value
     * reports empty urls.
     */
    private int flag = FLAG_WEBVIEW_DEFAULT;



    /**
     * Always puts push_noti, even 0, but never source or pic_url, so onCreate reads source as null
     * for screens started this way.
     */
    public static void startWebViewAct(Context mContext, String link, int push_noti, boolean canShowMenu, int flag) {
        Intent intent = new Intent(mContext, JPWebViewActivity.class);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("url", link);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", flag);
        mContext.startActivity(intent);
    }

    /**
     * Unlike startWebViewAct, this adds push_noti and FLAG_ACTIVITY_NEW_TASK only when push_noti
     * is nonzero. pic_url is added only when non-empty, and onCreate never reads it.
     */
    public static Intent getStartWebViewActIntent(Context mContext, int push_noti, String url, String pic_url, boolean canShowMenu, int flag, String source) {
        Intent intent = new Intent(mContext, JPWebViewActivity.class);
        if (!TextUtils.isEmpty(pic_url)) {
            intent.putExtra("pic_url", pic_url);
        }
        intent.putExtra("url", url);
        intent.putExtra("canShowMenu", canShowMenu);
        intent.putExtra("flag", flag);
        intent.putExtra("source", source);
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_webview);
        mContext = this;
        // The app name stays the title until the page reports its own title through
        // setTitleBarText.
        getTitleBar().showCenterText(getResources().getString(R.string.app_name));
        Intent intent = getIntent();
        link = intent.getStringExtra("url");
        flag = intent.getIntExtra("flag", FLAG_WEBVIEW_DEFAULT);
        push_noti = intent.getIntExtra("push_noti", 0);
        source = intent.getStringExtra("source");
        // init binds bodyView, bar and progress before the WebView is configured and loaded below.
        init();
        initWebSetting();
        // Example: flag 3 (FLAG_WEBVIEW_ACTIVE) gives page_active and also records the link as key
        // page info right away; an unlisted flag such as -1 leaves page_name empty.
        if (flag == FLAG_WEBVIEW_ABOUT) {
            page_name = "page_about";
        } else if (flag == FLAG_WEBVIEW_INVITECODE) {
            page_name = "page_invite";
        } else if (flag == FLAG_WEBVIEW_COUPON) {
            page_name = "page_temai_explain";
        } else if (flag == FLAG_WEBVIEW_ACTIVE) {
            page_name = "page_active";
            JPStatistical.getInstance().addKeyPageInfo(mContext, page_name, link);
        } else if (flag == FLAG_WEBVIEW_BUYNOTICE) {
            page_name = "page_temai_rule";
        } else if (flag == FLAG_WEBVIEW_TAB) {
            page_name = "page_tab";
        } else if (flag == FLAG_WEBVIEW_HELP) {
            page_name = "page_mama_help";
        } else {
            page_name = "";
        }
        if (flag == FLAG_WEBVIEW_COUPON) {
            getTitleBar().setRightBtnVisi(false);
        }
        // A missing extra counts as true, so the sliding menu is on unless the caller passes
        // false.
        showMenu = intent.getBooleanExtra("canShowMenu", true);
        if (showMenu) {
            // With the menu on, it answers swipes anywhere on the screen, swipe-back is off, and
            // the title's left image shows; disposeTitleBarBtn then makes the back button toggle
            // the menu.
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            setSwipeBackEnable(false);
            getTitleBar().setTitleLeftImg(true);
        } else {
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            // Without the menu, swipe-back stays off only for notification launches, whose exit
            // goes through onBackPressed to restart the main screen.
            if (push_noti > 0) {
                setSwipeBackEnable(false);
            } else {
                setSwipeBackEnable(true);
            }
            getTitleBar().setTitleLeftImg(false);
        }
        // Cookies for the first url go into cookieManager before loadUrl sends the request.
        JPUtils.getInstance().setCookie(cookieManager,link,mContext);
        loadUrl(link);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only activity pages pass the link as both page url and previous url; all other pages
        // report empty strings.
        if (flag == FLAG_WEBVIEW_ACTIVE) {
            JPStatistParams.getInstance().setPageInfo(true, page_name, link, link);
        } else {
            JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The order matters: page info is set with true, then pageStatic reads getWap_url and
        // getWap_pre_url from JPStatistParams, and page info is set again with false afterwards.
        if (flag == FLAG_WEBVIEW_ACTIVE) {
            JPStatistical.getInstance().addKeyPageInfo(mContext, page_name, link);
            JPStatistParams.getInstance().setPageInfo(true, page_name, link, link);
        } else {
            JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        }
        // source is sent only when push_noti is exactly 1; starttime and endtime come from the
        // base class.
        statistical.pageStatic(mContext, starttime, endtime, (push_noti == 1) ? source : "", JPStatistParams.getInstance().getWap_url(), JPStatistParams.getInstance().getWap_pre_url());
        if (flag == FLAG_WEBVIEW_ACTIVE) {
            JPStatistParams.getInstance().setPageInfo(false, page_name, link, link);
        } else {
            JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
        }

        // Clearing source means a later pause of the same screen reports no source.
        source = "";
    }

    private void init() {
        mainLy = (RelativeLayout) findViewById(R.id.jp_tbinfo_mainLy);
        bodyView = (WebView) findViewById(R.id.jp_tbinfo_body);
        loadingView = findViewById(R.id.loading);
        initBottomBtn();
        bar = (ProgressBar) findViewById(R.id.progress_bar);
        // An empty anonymous subclass of AjaxCallBackProxy bound to loadingView; it shows the
        // loading tips at once.
        progress = new AjaxCallBackProxy<String>(loadingView, false) {
        };
        progress.loadingShowTips();
        // Schedules the first progress-bar update on the base class's handler after
        // PROGRESSBAR_TIME.
        mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG, PROGRESSBAR_TIME);
    }

    @Override
    protected void loadChange() {
        // 屏蔽底部图片 智能手机图片
        bodyView.loadUrl("javascript:document.getElementById('smartAd').style.display='none';");
    }

    /**
     * Invite-code pages keep the app name set in onCreate and ignore page titles; a
     * NullPointerException from the title bar is swallowed.
     */
    @Override
    protected void setTitleBarText(String title) {
        if (flag != FLAG_WEBVIEW_INVITECODE) {
            try {
                getTitleBar().showCenterText(title);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Puts _isSmartBannerShowed_=1 for the url first, then adds the cookies that JPUtils supplies
     * for the same url.
     */
    @Override
    protected void setCookie(String url) {
        cookieManager.setCookie(url, "_isSmartBannerShowed_=1;");
        JPUtils.getInstance().setCookie(cookieManager, url ,mContext);
    }

    /**
     * The title bar's back button toggles the sliding menu instead of leaving; only the close
     * button finishes the screen.
     */
    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_back:
                toggle();
                break;
            case R.id.jp_title_close:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Back first closes the share popup, then an open sliding menu, and only after that leaves.
     * After a notification launch it starts the main screen before finishing.
     */
    @Override
    public void onBackPressed() {
        if (sharePopupWin != null && sharePopupWin.isShowing()) {
            sharePopupWin.dismiss();
        } else if (showMenu && getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().toggle();
        } else {
            if (push_noti > 0) {
                JPMainActivity.startMainAct(this);
            }
            super.onBackPressed();
        }
    }

    /**
     * Shows the progress bar and restarts its timer. It then reloads the current page when
     * redirect_url is null or empty, or else loads the url taken from the last go_login link.
     */
    @Override
    protected void updateUIAfterLoginSuccess(){
        super.updateUIAfterLoginSuccess();
        bar.setVisibility(View.VISIBLE);
        mhandler.sendEmptyMessageDelayed(PROGRESSBAR_CHANGE_MSG, PROGRESSBAR_TIME);
        if (TextUtils.isEmpty(redirect_url)) {
            bodyView.reload();
        } else {
            bodyView.loadUrl(redirect_url);
        }
    }

    /**
     * Returns true when the url was intercepted and its load stopped, and false to let the WebView
     * load it normally.
     */
    @Override
    protected boolean overrideUrlLoading(WebView view, String url) {
        boolean handled = true;

        if (isOtherSchema(url)) {
            if (url.startsWith("qimi://pelvolin")) {
                Map<String, String> map = JPURLParams.getInstance()
                        .URLNotiRequest(url);
                String type = "";
                String value = "";
                if (map.containsKey("type")
                        && !TextUtils.isEmpty(map.get("type")))
                    type = map.get("type");
                if (map.containsKey("content")
                        && !TextUtils.isEmpty(map.get("content")))
                    value = map.get("content");
                // Jump Event。
                Intent notificationIntent = NotificationUtil.getInstance().getIntent(this, type, value, -1, null, true, source);
                // A null intent means no screen matches the type, and the link is dropped.
                if (notificationIntent != null) {
                    startActivity(notificationIntent);
                }
            }
            bodyView.stopLoading();
        } else if (url.startsWith("http://go_product_detail/")) {
            bodyView.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(25, url.length()));
            if (map.get("goods_id") != null && !"".equals(map.get("goods_id"))) {
                AliBaiChuanUtils.getInstance().getGoodsInfo(map.get("goods_id"), this, null, loadingView);
            } else {
                JPUtils.getInstance().showShort(
                        "服务器数据错误",
                        this);
            }
        }else if(url.startsWith("http://go_login/")){
            bodyView.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(16, url.length()));
            if(url.contains("redirectUrl")) {
                redirect_url = map.get("redirectUrl");
            }else{
                redirect_url = "";
            }
            AliBaiChuanUtils.getInstance().switchToLogin(this);
        }else if (url.startsWith("http://go_share/")) {
            bodyView.stopLoading();
        }else if(url.startsWith("http://go_startapp/")){
            bodyView.stopLoading();
            map = JPURLParams.getInstance().URLParamRequest(url.substring(19, url.length()));
            if(url.contains("pkgname")&&!TextUtils.isEmpty(map.get("pkgname"))){
                if (!JPUtils.getInstance().openApp(this, map.get("pkgname"))) {
                    JPUtils.getInstance().showShort("应用启动失败",mContext);
                }
            }

        }else {
            // Everything else, including ordinary http pages, loads in the WebView.
            handled = false;
        }
        return handled;
    }
}
