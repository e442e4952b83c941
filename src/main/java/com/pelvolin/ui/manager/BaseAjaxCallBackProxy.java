/*
 * Request callback that drives a shared loading panel inside a given view. The panel is the view
 * itself when its id is loading, otherwise a child with that id. onStart shows the spinner when
 * progress display was asked for. onSuccess hides the panel and then passes the result to the
 * signError hook. onFailure shows a retry panel after one second, with an icon and message chosen
 * by network state. The default constructor leaves the view null, so no panel is ever touched.
 */
package com.pelvolin.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.Utils;
import com.pelvolin.view.RoundProgressBar;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class BaseAjaxCallBackProxy<T> extends AjaxCallBack<T> implements
        LoadStatus {

    /* 是否显示进度对话框,默认是不显示 */
    protected boolean isShowProgress;
    /* 是否显示失败更新对话框,默认是不显示 */
    protected boolean isShowError;

    /* 是否拦截触摸事件,默认是不拦截 */
    protected boolean isInterceptTouchEvent;

    protected String tipsTitle = "";

    protected View view;
    protected TextView tv;
    protected String messageStr;
    protected String actionName;
    protected int drawableImg;
    protected Context mAjaxContext;

    /**
     * With this constructor isShowProgress stays false, so onStart hides the panel instead of
     * showing the spinner.
     */
    public BaseAjaxCallBackProxy(String actionName,
                                 View newview) {
        super();
        this.view = newview;
        this.actionName = actionName;
    }

    public BaseAjaxCallBackProxy(View newview, boolean showProgress) {
        super();
        this.view = newview;
        this.isShowProgress = showProgress;

    }

    public BaseAjaxCallBackProxy(View newview, boolean showProgress,
                                 boolean isShowError, Context context) {
        this(newview, showProgress);
        this.isShowError = isShowError;
        this.mAjaxContext = context;
    }

    public BaseAjaxCallBackProxy(View newview, boolean showProgress,
                                 boolean isShowError, final boolean isInterceptTouchEvent,
                                 Context context) {
        this(newview, showProgress, isShowError, context);
        this.isInterceptTouchEvent = isInterceptTouchEvent;

        // The listener returns isInterceptTouchEvent. When true, every touch on the view is
        // consumed; when false, touches pass through. It replaces any touch listener the view
        // already had.
        if (newview != null) {
            newview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return isInterceptTouchEvent;
                }
            });
        }

    }


    public BaseAjaxCallBackProxy() {
        super();
    }


    @Override
    public void onStart() {
        loading();
        super.onStart();
    }


    @Override
    public void onSuccess(T t) {
        super.onSuccess(t);


        loadSuccessed();

        // Called after loadSuccessed for every successful response; subclasses inspect the body
        // here.
        signError(t);//签名错误的处理
    }

    /**
     * Empty by default; AjaxCallBackProxy overrides it.
     */
    protected void signError(T t) {

    }


    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
        loadFailed(strMsg, listener, img, showTips);
        super.onFailure(t, errorNo, strMsg, listener, img, showTips);
    }

    @Override
    public void loading() {
        showProgessView(isShowProgress, "loading...");
    }

    @Override
    public void loadingShowTips() {
        showProgessView(isShowProgress, "loading...");
    }


    private void showProgessView(boolean isShow, String message) {
        if (view != null) {
            View layout;
            if (view.getId() == R.id.loading) {
                layout = view;
            } else {
                layout = view.findViewById(R.id.loading);
            }
            if (layout != null) {
                tv = (TextView) layout.findViewById(R.id.loading_tv);
                // Clears any earlier failure state by hiding the retry icon and showing the
                // progress bar. Only then is the whole panel shown or hidden by isShow.
                layout.findViewById(R.id.iv_load).setVisibility(View.GONE);
                RoundProgressBar mProgressBar = (RoundProgressBar) layout.findViewById(R.id.loading_pb);
                mProgressBar.setVisibility(View.VISIBLE);
                layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (isShow)
                    mProgressBar.showLoading();
                else
                    mProgressBar.cancleLoading();

            }

        }
    }

    @Override
    public void loadFailed(String message,
                           View.OnClickListener listener, int img) {
        loadFailed(message, listener, img, false);
    }

    public void loadFailed(final String message,
                           final View.OnClickListener listener, final int img, final boolean showTips) {
        // Shows the spinner whatever isShowProgress is, so the panel is visible during the
        // one-second wait before the failure layout replaces it.
        showProgessView(true, message);
        Handler mHandler = new Handler();
        Runnable showFailView = new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    View layout;
                    if (view.getId() == R.id.loading) {
                        layout = view;
                    } else {
                        layout = view.findViewById(R.id.loading);
                    }
                    if (layout != null) {
                        layout.findViewById(R.id.loading_pb).setVisibility(View.GONE);
                        layout.findViewById(R.id.iv_load).setVisibility(View.VISIBLE);
                        layout.findViewById(R.id.loading_tv).setVisibility(View.GONE);
                        // 判断网络是否可用
                        if (!Utils.getInstance().isNetWorkAvailable(view.getContext())) {
                            // 网络不可用时显示断网提示
                            messageStr = view.getContext().getResources().getString(R.string.net_unconnected);
                            // When offline, the passed img and message are ignored. The
                            // net_unconnected text, the broken-network icon and a reload tip are
                            // shown instead.
                            TextView refreshtx = (TextView) layout.findViewById(R.id.refresh_tip);
                            refreshtx.setVisibility(View.VISIBLE);
                            refreshtx.setText(view.getContext().getResources().getString(R.string.no_data_reload));
                            drawableImg = R.drawable.net_work_broken;
                        } else {
                            layout.findViewById(R.id.refresh_tip).setVisibility(View.GONE);
                            // A zero img selects the default refresh_btn drawable, and a null
                            // message selects the built-in retry text.
                            if (img != 0)
                                drawableImg = img;
                            else
                                drawableImg = R.drawable.refresh_btn;
                            if (message != null)
                                messageStr = message;
                            else
                                messageStr = "数据请求失败，请稍后重试";
                        }
                        layout.findViewById(R.id.refresh_btn).setBackgroundResource(drawableImg);
                        ((TextView) layout.findViewById(R.id.refresh_text)).setText(messageStr);
                        // The caller's listener goes on the retry icon, so tapping it runs that
                        // listener. A null listener leaves the icon with no action.
                        layout.findViewById(R.id.iv_load).setOnClickListener(listener);
                    }
                    // With showTips, a network-error toast is shown on top of the panel whether or
                    // not the network is actually down.
                    if (view != null && showTips) {
                        Utils.getInstance().showShort(R.string.network_error, view.getContext());
                    }
                }
            }
        };
        mHandler.removeCallbacks(showFailView);
        // The Handler is bound to the calling thread's Looper, so loadFailed must be called on a
        // thread that has one. Each call posts its own update 1000 ms later.
        mHandler.postDelayed(showFailView, 1000);
    }

    @Override
    public void loadSuccessed() {
        showProgessView(false, null);
    }

}
