/*
 * Routes shopping, order, login and goods-detail actions through either the TAE SDK or the app's
 * own screens, choosing by whether the stored baichuan switch equals "1". Each public entry point
 * reads that switch before it picks a path. On the SDK path, a login and a logged-in session
 * change both copy the SDK's cookie map into the WebView CookieManager. In this class the user
 * hand-off to UserUtil and the logout cleanup of prefs, static JPAPP fields and cookies run only
 * from the listener that setBCSessionListen registers. getGoodsInfo fetches one product, opens it
 * through startTbInfoActOrBaiChuan and finishes the blank activity once the response is handled.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPBlankActivity;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.JPThirdLoginActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.taobao.tae.sdk.SessionListener;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.ui.support.WebViewActivitySupport;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Iterator;
import java.util.Map;

public class AliBaiChuanUtils {

    /**
     * Log tag taken from the runtime class's simple name, used by the SDK init and goods-detail
     * log lines.
     */
    String tag = getClass().getSimpleName();

    /**
     * Shared instance, created lazily by getInstance on the first call and reused on every later
     * call.
     */
    private static AliBaiChuanUtils aLiBaiChuanUtils;

    /**
     * Goods bean stored by a successful getGoodsInfo response; each new parse overwrites it, and
     * getGoodsInfo returns whatever it holds at the moment that method returns.
     */
    private JPGoodsBean3 goods;

    public static AliBaiChuanUtils getInstance() {
        if (aLiBaiChuanUtils == null) {
            aLiBaiChuanUtils = new AliBaiChuanUtils();
        }
        return aLiBaiChuanUtils;
    }

    /**
     * Starts asynchronous SDK initialization; both outcomes are only logged, so the caller is not
     * told whether init succeeded.
     */
    public void initTaeSdk(Context mContext) {
        TaeSDK.asyncInit(mContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                JPLog.i(tag, "onSuccess = 初始化成功");
            }

            @Override
            public void onFailure(int code, String message) {
                JPLog.i(tag, "favorlist onSuccess t = 初始化失败");
            }
        });
    }

    /**
     * 打开商品详情（百川详情页或淘宝详情页）
     *
     * @param goods
     */
    public void startTbInfoActOrBaiChuan(JPGoodsBean3 goods, Activity mContext) {
        // A null bean opens nothing. With switch "1" the SDK detail page opens, and that path
        // parses the bean's tao_id as a long; any other switch value, null included, opens
        // JPTbInfoActivity.
        if (goods == null) {
            return;
        }
        if ("1".equals(JPApiPrefs.getInstance(mContext).getBaichuanSwitch())) {
            showItemDetailByItemId(goods, mContext);
        } else {
            JPTbInfoActivity.startTbinfoAct(mContext, goods);
        }
    }

    /**
     * 跳到购物车
     */
    public void startNativeOrCart(Activity mContext) {
        // Switch "1" opens the SDK cart page; otherwise the cart web page loads in
        // JPWebViewActivity with the same 0, false, -1 arguments the order-list path uses.
        if ("1".equals(JPApiPrefs.getInstance(mContext).getBaichuanSwitch())) {
            showCart(mContext);
        } else {
            JPWebViewActivity.startWebViewAct(mContext, "http://d.m.taobao.com/my_bag.htm", 0, false, -1);
        }
    }

    /**
     * 跳转到我的订单
     */
    public void startNativeOrOrder(Activity mContext) {
        if ("1".equals(JPApiPrefs.getInstance(mContext).getBaichuanSwitch())) {
            // The order list opens as an SDK page with null UI settings and the same address the
            // WebView path loads. Pay success shows the paid and failed order lists; of all
            // failure codes, only the order-query exception shows a message.
            TaeSDK.showPage(mContext, new TradeProcessCallback() {

                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    //添加支付成功
                    JPUtils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, mContext);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                        //添加支付失败
                        JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                    }
                }
            }, null, "http://tm.m.taobao.com/order_list.htm?statusId=4");
        } else {
            JPWebViewActivity.startWebViewAct(mContext, "http://tm.m.taobao.com/order_list.htm?statusId=4", 0, false, -1);
        }
    }

    // itemId itemDetail 商品详情页
    private void showItemDetailByItemId(JPGoodsBean3 goods, Activity mContext) {
        if (goods == null) {
            return;
        }
        // The SDK page is titled with the goods title.
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        taeWebViewUiSettings.title = goods.getTitle();
        // Long.parseLong throws NumberFormatException when tao_id is null or not numeric, before
        // the SDK is reached; getGoodsInfo catches that exception.
        TaeSDK.showItemDetailByItemId(mContext, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //添加支付成功
                JPUtils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, mContext);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                }
            }
        }, taeWebViewUiSettings, Long.parseLong(goods.getTao_id()), 1, null);
    }

    // showCart 购物车
    private void showCart(Activity mContext) {
        // Same callback handling as the detail and order pages: success shows paid and failed
        // orders, only the order-query failure code is reported, and other codes are ignored.
        TaeSDK.showCart(mContext, new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                //添加支付成功
                JPUtils.getInstance().showShort("支付成功" + tradeResult.paySuccessOrders + "   " + tradeResult.payFailedOrders, mContext);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    JPUtils.getInstance().showShort("确认交易订单失败", mContext);
                }
            }
        });
    }

    /**
     * 切换传统登陆和百川登陆
     *
     * @param activity
     */
    public void switchToLogin(Activity activity) {
        // With the switch on, the SDK login runs only when the network is available; otherwise a
        // short message is shown. With the switch off, the app's third-party login activity opens
        // instead.
        String jpmmSwitch = JPApiPrefs.getInstance(activity).getBaichuanSwitch();
        if ("1".equals(jpmmSwitch)) {
            boolean isNetWork = JPUtils.getInstance().isNetWorkAvailable(activity);
            if (isNetWork) {
                showLogin(activity);
            } else {
                JPUtils.getInstance().showShort("网络不可用", activity);
            }
        } else {
            JPThirdLoginActivity.startThirdLoginAct(activity, "taobao");
        }
    }

    /**
     * 百川退出登陆
     *
     * @param activity
     */
    public void exitBCLogin(Activity activity) {
        // Logs out of the SDK only when the switch is "1"; any other value does nothing.
        String jpmmSwitch = JPApiPrefs.getInstance(activity).getBaichuanSwitch();
        if ("1".equals(jpmmSwitch)) {
            logout(activity);
        }
    }

    /**
     * 百川会话监听
     *
     * @param activity
     */
    public void setBCSessionListen(Activity activity) {
        // Registers the SDK session listener only when the switch is "1"; without it, no user
        // hand-off or logout cleanup from this class runs.
        String jpmmSwitch = JPApiPrefs.getInstance(activity).getBaichuanSwitch();
        if ("1".equals(jpmmSwitch)) {
            setSessionListen(activity);
        }
    }

    /**
     * 百川登陆
     *
     * @param activity
     */
    public void showLogin(Activity activity) {
        final Activity loginActivity = activity;
        // The SDK login is started on a newly created thread instead of the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaeSDK.showLogin(loginActivity, new LoginCallback() {
                    @Override
                    public void onSuccess(Session session) {
                        // On success, every WebView cookie is removed and synced first, so only
                        // the SDK's current cookies remain after the copy below.
                        boolean isLogin = TaeSDK.getSession().isLogin();
                        //设置Cookie
                        CookieManager.getInstance().removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                        // Each map key is used as the cookie URL, and each string in its array is
                        // set as its own cookie; an empty map leaves the store empty after the
                        // earlier removal.
                        Map<String, String[]> cookies = WebViewActivitySupport.getInstance().getCookies();
                        Iterator<Map.Entry<String, String[]>> it = cookies.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String[]> e = it.next();
                            for (String s : e.getValue()) {
                                CookieManager.getInstance().setCookie(e.getKey(), s);
                            }
                        }
                        // The second sync persists the copied cookies.
                        CookieSyncManager.getInstance().sync();
                    }

                    // Login failures are ignored, with no message shown.
                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
            }
        }).start();
    }

    /**
     * 百川用户数据
     *
     * @param activity
     * @param session
     */
    public void getBCUserInfo(Activity activity, Session session) {

        // The dialog is created here and handed to UserUtil.thirdLogin along with the bean.
        ProgressDialog loginProgress = new ProgressDialog(activity);

        ThirdLoginBean bean = new ThirdLoginBean();

        // The session must carry a user, since nick and avatar are read from it. The bean carries
        // the user id with client "baichuan", and token and expiry are sent as empty strings.
        String nick = session.getUser().nick;
        String avatar = session.getUser().avatarUrl;
        String userId = session.getUserId();
        bean.setClient("baichuan");
        bean.setExpires_in("");
        bean.setThirdNick(nick);
        bean.setPicurl(avatar);
        bean.setToken("");
        bean.setThirdUid(userId);
        JPLog.i("", "third bean = " + bean.toString());
        UserUtil.getInstance().thirdLogin(activity, bean, loginProgress);
    }

    /**
     * 百川退出
     */
    public void logout(Activity activity) {
        // Both logout outcomes are ignored here; the state cleanup happens in the session
        // listener's logged-out branch.
        TaeSDK.logout(activity, new LogoutCallback() {
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * 百川监听
     *
     * @param activity
     */
    public void setSessionListen(Activity activity) {
        final Activity loginAct = activity;
        TaeSDK.setSessionListnener(new SessionListener() {

            @Override
            public void onStateChanged(Session session) {
                // A null session is only logged. A logged-in session repeats showLogin's cookie
                // copy and then submits the user as a third-party login; a logged-out one clears
                // local user state.
                if (session != null) {
                    JPLog.i("session", "session is" + session.isLogin());
                    boolean isLogin = session.isLogin();

                    //login
                    if (isLogin) {
                        boolean logstate = TaeSDK.getSession().isLogin();

                        //设置Cookie
                        android.webkit.CookieManager.getInstance().removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                        Map<String, String[]> cookies = WebViewActivitySupport.getInstance().getCookies();
                        Iterator<Map.Entry<String, String[]>> it = cookies.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String[]> e = it.next();
                            for (String s : e.getValue()) {
                                android.webkit.CookieManager.getInstance().setCookie(e.getKey(), s);
                            }
                        }
                        CookieSyncManager.getInstance().sync();

                        // Uses the activity captured when the listener was registered, not
                        // whichever activity is current.
                        getBCUserInfo(loginAct, session);
                    } else {
                        exitTBOrder(loginAct, session);
                    }


                } else {
                    JPLog.i("", "session is null ");
                }
            }
        });
    }


    /**
     * 退出时信息
     *
     * @param activity
     * @param session
     */
    private void exitTBOrder(Activity activity, Session session) {
        JPApiPrefs appPrefs;
        // Clears stored user info and the uid, resets each static JPAPP login field to its
        // logged-out value (false, 0, "0" or empty), then removes all WebView cookies.
        JPLog.i("exit", "exit state is" + session.isLogin());
        appPrefs = JPApiPrefs.getInstance(activity);
        appPrefs.clearUserInfo();
        ConfigPrefs configPrefs = ConfigPrefs.getInstance(activity);
        configPrefs.setUid("");
        JPAPP.isLogin = false;
        JPAPP.hasSign = 0;
        JPAPP.points = "0";
        JPAPP.todayJuandou = 0;
        JPAPP.username = "";
        JPAPP.avatarUrl = "";
        JPAPP.uid = "";
        JPAPP.s_uid = "";
        JPAPP.sign = "";
        // createInstance comes before getInstance because CookieSyncManager.getInstance throws
        // IllegalStateException when no instance has been created.
        CookieSyncManager.createInstance(activity);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();

    }


    /**
     * 请求商品详情
     *
     * @param id
     * @param mContext
     */
    public JPGoodsBean3 getGoodsInfo(final String id, final Activity mContext, final JPBlankActivity blankAct, final View loading) {

        // A null id sends no request and returns null.
        if (id == null) {
            return null;
        }

        // The request is built from the id and sent to the product detail endpoint, and the proxy
        // receives the loading view.
        HttpClientRequest requestHttp = HttpClientParam.getInstance(mContext).getGoodsInfoById(id);
        requestHttp.request("product/pelvolin/detail", new AjaxCallBackProxy<String>(loading, true) {

            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                loadSuccessed();
                JPLog.i(tag, "onSuccess getGoodsInfo t = " + t);
                // On an empty body a message appears while the network is up, and blankAct is
                // finished.
                if (t.equals("")) {
                    if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
                        JPUtils.getInstance().showShort("服务端返回数据为空", mContext);
                    }
                    mFinish(blankAct);
                } else {
                    Map<String, Object> responseMap = JsonParser.parseGoodsInfo(t);
                    // A null or empty parse result shows an error and finishes blankAct.
                    if (responseMap == null || responseMap.size() == 0) {
                        loadSuccessed();
                        JPUtils.getInstance().showShort("返回数据错误，请稍后重试！", mContext);
                        mFinish(blankAct);
                    } else {
                        if (responseMap.size() > 0) {
                            String code = (String) responseMap.get("code");
                            String msg = (String) responseMap.get("msg");
                            // Only the success code opens the goods, and any other code shows the
                            // server msg. A success with null or empty data opens nothing but
                            // still finishes blankAct.
                            if (code.equals(Cons.CODE_SUCCESS)) {
                                loadSuccessed();
                                Map<String, Object> dataMap = (Map<String, Object>) responseMap.get("data");
                                if (dataMap != null && dataMap.size() != 0) {
                                    try {
                                        // The parsed bean is stored in the shared field and then
                                        // opened. A NumberFormatException from parsing tao_id on
                                        // the SDK path, or a NullPointerException, shows a long
                                        // error toast instead.
                                        goods = (JPGoodsBean3) dataMap.get("goods");
                                        AliBaiChuanUtils.getInstance().startTbInfoActOrBaiChuan(goods, mContext);
                                    } catch (NullPointerException e) {
                                        JPUtils.getInstance().showLong("返回数据错误，请稍后重试！", mContext);
                                    } catch (NumberFormatException e) {
                                        JPUtils.getInstance().showLong("返回数据错误，请稍后重试！", mContext);
                                    }

                                }

                            } else {
                                JPUtils.getInstance().showShort("数据获取错误：" + msg, mContext);
                            }
                            // Reached for both success and error codes.
                            mFinish(blankAct);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
                // On a network or server failure, the message is logged, a short error is shown
                // and blankAct is finished.
                JPLog.i(tag, "onFailure strMsg = " + strMsg);
                JPUtils.getInstance().showShort("服务端返回错误", mContext);
                mFinish(blankAct);
            }
        });

        // Returns the shared field's current value; within this method the field is written only
        // from the response callback.
        return goods;

    }

    /**
     * Null-safe finish, so callers may pass no blank activity.
     */
    private void mFinish(JPBlankActivity blankAct) {
        if (blankAct != null) {
            blankAct.finish();
        }
    }
}
