/*
 * Keeps the logged-in user's session in step across three places: the static fields on JPAPP, the
 * JPApiPrefs and ConfigPrefs stores, and the server. Each of the three login paths (thirdLogin,
 * commonLogin, autoLogin) sends a request. When the reply's code equals Cons.CODE_SUCCESS, it
 * hands the reply's data map to loginUtil, which fills JPAPP, persists the values through
 * saveNameAndPass and fires login/callback, and the caller then sends the LOGIN broadcast.
 * prepareData reloads JPAPP from the stores. exitLogin undoes a login by stopping the countdown
 * timer, sending login/logout and wiping the stores, the JPAPP fields and the cached goods data.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.bean.ThirdLoginBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.sell.util.DownTimerHandler;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.util.Map;

public class UserUtil {
    private static final String TAG = "UserUtil";
    private static UserUtil mUserUtil;
    public static UserUtil getInstance() {
        if (mUserUtil == null) {
            mUserUtil = new UserUtil();
        }
        return mUserUtil;
    }

    /**
     * Copies the persisted session into the JPAPP fields without any network call. uid is read
     * from ConfigPrefs and everything else from JPApiPrefs, which mirrors where saveNameAndPass
     * writes them; points comes from the store's JDcount value.
     */
    public void prepareData(Context mContext) {
        JPApiPrefs prefs = JPApiPrefs.getInstance(mContext);
        JPAPP.isLogin = prefs.isLogin();

        JPAPP.uid = ConfigPrefs.getInstance(mContext).getUid();
        JPAPP.s_uid = prefs.getS_Uid();
        JPAPP.sign = prefs.getSign();
        JPAPP.username = prefs.getUserName();
        JPAPP.avatarUrl = prefs.getAvatarUrl();
        JPAPP.points = prefs.getJDcount();
    }



    /**
     * Persists a login to JPApiPrefs and writes the uid to ConfigPrefs as well, so that
     * prepareData can restore the session later.
     */
    private void saveNameAndPass(Context mContext, String uid, String s_uid, String sign,
                                 String username, String points,
                                 String avatar, String has_sign, String sign_days, String sign_point, boolean sign_push) {

        JPApiPrefs prefs = JPApiPrefs.getInstance(mContext);
        prefs.setUserInfo(uid, s_uid, sign, username, points, avatar, has_sign, sign_days, sign_point);
        ConfigPrefs.getInstance(mContext).setUid(uid);

    }

    /**
     * Ends the session. The countdown is stopped and appticks is refreshed first, and the
     * login/logout request is issued before the stored user info and uid are cleared.
     */
    public void exitLogin(Context mContext) {
        DownTimerHandler.getInstance().stopDownTime(mContext);
        JPAPP.appticks = JPUtils.getInstance().getAppTicks(mContext);
        loginoutRequest(mContext);
        JPApiPrefs prefs = JPApiPrefs.getInstance(mContext);
        prefs.clearUserInfo();
        ConfigPrefs.getInstance(mContext).setUid("");


        // These reset values match what loginUtil treats as "no data": points becomes "0" and the
        // counters become 0, so later readers of JPAPP see a logged-out user.
        JPAPP.isLogin = false;

        JPAPP.hasSign = 0;
        JPAPP.points = "0";
        JPAPP.todayJuandou = 0;

        JPAPP.username = "";
        JPAPP.avatarUrl = "";
        JPAPP.uid = "";
        JPAPP.s_uid = "";
        JPAPP.sign = "";




        JPGoodsPrefs.getInstance(mContext).clearNativeGoodsData();

    }

    /**
     * Applies a successful login reply. It fills JPAPP in memory, then saves through
     * saveNameAndPass, then notifies the server with loginCallback. A null or empty points is
     * shown as "0". A non-numeric has_sign makes Integer.parseInt throw out of this method,
     * whereas a non-numeric sign_point is caught and leaves todayJuandou unchanged.
     */
    public void loginUtil(Activity activity, String uid, String s_uid, String username, String sign,
                          String points, String avatar, String has_sign, String sign_days, String sign_point,
                          String sign_push, String un_combo_day, String last_combo_day) {
        JPAPP.isLogin = true;
        JPAPP.uid = uid;
        JPAPP.s_uid = s_uid;

        JPAPP.username = username;
        JPAPP.sign = sign;
        JPAPP.un_combo_day = un_combo_day;
        if (!TextUtils.isEmpty(points)) {
            JPAPP.points = points;
        } else {
            JPAPP.points = "0";
        }
        JPAPP.avatarUrl = avatar;
        if (!TextUtils.isEmpty(has_sign)) {
            JPAPP.hasSign = Integer.parseInt(has_sign);
            // When hasSign is 1, the current time in milliseconds is recorded twice: as the
            // JPApiPrefs sign-in time and under the "sign" property.
            if (JPAPP.hasSign == 1) {
                JPApiPrefs.getInstance(activity).setSignInTime(System.currentTimeMillis());
                PropertiesUtil.getInstance().setProperties("sign", String.valueOf(System.currentTimeMillis()));
            }
        }
        if (sign_point != null) {
            try {
                JPAPP.todayJuandou = Integer.parseInt(sign_point);
            } catch (NumberFormatException e) {
            }
        }
        // The raw points value is saved here, so the store can hold null or empty while
        // JPAPP.points holds "0".
        saveNameAndPass(activity, uid, s_uid, sign, username, points, avatar, has_sign, sign_days, sign_point, JPAPP.isSignNotice);
        loginCallback(activity);
    }

    /**
     * Sends the third-party account details from bean to oauth/client/access. A null bean fails at
     * once without a request. The progress dialog is cancelled only while the activity is non-null
     * and not finishing, which avoids touching a dialog whose window is closing.
     */
    public void thirdLogin(final Activity activity, ThirdLoginBean bean, final ProgressDialog loginProgress) {
        if (bean == null) {
            if (activity != null && !activity.isFinishing())
                loginProgress.cancel();
            JPUtils.getInstance().showShort("数据错误,登录失败", activity);
        } else {
            HttpClientParam httpClientParam = HttpClientParam.getInstance(activity);
            final HttpClientRequest httClient = httpClientParam.thirdLogin(bean.getClient(), bean.getThirdUid(),
                    bean.getToken(), bean.getExpires_in(), bean.getThirdNick(), bean.getPicurl(), null);
            httClient.request("oauth/client/access", new AjaxCallBackProxy<String>(null, false) {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String t) {
                    JPLog.i("", "oauth/client/access t=" + t);
                    if (activity != null && !activity.isFinishing())
                        loginProgress.cancel();
                    String info;
                    if (!TextUtils.isEmpty(t)) {
                        Map<String, Object> result = JsonParser.parseCommenJson(t);
                        // An empty parse result is handled the same way as an empty body and
                        // produces the generic failure toast.
                        if (result.size() != 0) {
                            String code = (String) result.get("code");
                            info = (String) result.get("info");
                            // Only CODE_SUCCESS goes on to log in; any other code shows the
                            // server's info text. The data map is read as strings, so a field
                            // missing from the reply reaches loginUtil as null.
                            if (Cons.CODE_SUCCESS.equals(code)) {
                                Map<String, String> mapData = (Map<String, String>) result.get("data");
                                loginUtil(activity, mapData.get("uid"), mapData.get("s_uid"),
                                        mapData.get("username"), mapData.get("sign"), mapData.get("points"),
                                        mapData.get("avatar"), mapData.get("has_sign"), mapData.get("sign_days"),
                                        mapData.get("sign_point"), mapData.get("sign_push"), mapData.get("un_combo_day"), mapData.get("last_combo_day"));
                                JPUtils.getInstance().showShort("登录成功", activity);
                                sendLoignSuccessBroadcast(activity);
                            } else {
                                JPUtils.getInstance().showShort(info, activity);
                            }
                        } else {
                            JPUtils.getInstance().showShort("登录失败", activity);
                        }
                    } else {
                        JPUtils.getInstance().showShort("登录失败", activity);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
                    JPLog.e(TAG, "strMsg =" + strMsg);
                    if (activity != null && !activity.isFinishing())
                        loginProgress.cancel();
                    JPUtils.getInstance().showShort("登录失败", activity);
                }
            });
        }
    }

    /**
     * Logs in with username and password through login/check. Unlike thirdLogin, the progress bar
     * is hidden on every callback without checking the activity. An empty reply body only hides
     * the bar and shows no message.
     */
    public void commonLogin(final Activity activity, String username, String password, final ProgressBar progress) {
        HttpClientParam httpClientParam = HttpClientParam.getInstance(activity);
        final HttpClientRequest httClient = httpClientParam.commonLogin(username, password);
        httClient.request("login/check", new AjaxCallBackProxy<String>(null, false) {
            @Override
            public void onSuccess(String t) {
                JPLog.i("", "login/check t=" + t);
                progress.setVisibility(View.GONE);
                String info;
                if (!TextUtils.isEmpty(t)) {
                    Map<String, Object> result = JsonParser.parseCommenJson(t);
                    if (result.size() != 0) {
                        String code = (String) result.get("code");
                        info = (String) result.get("info");
                        if (Cons.CODE_SUCCESS.equals(code)) {
                            @SuppressWarnings("unchecked")
                            Map<String, String> mapData = (Map<String, String>) result.get("data");
                            loginUtil(activity, mapData.get("uid"), mapData.get("s_uid"),
                                    mapData.get("username"), mapData.get("sign"), mapData.get("points"),
                                    mapData.get("avatar"), mapData.get("has_sign"), mapData.get("sign_days"),
                                    mapData.get("sign_point"), mapData.get("sign_push"), mapData.get("un_combo_day"),
                                    mapData.get("last_combo_day"));
                            // Remembers the account under the username returned by the server, not
                            // under the text the user typed.
                            JPApiPrefs.getInstance(activity).saveAccount(mapData.get("username"));
                            JPUtils.getInstance().showShort("登录成功", activity);
                            sendLoignSuccessBroadcast(activity);
                        } else {
                            JPUtils.getInstance().showShort(info, activity);
                        }
                    } else {
                        JPUtils.getInstance().showShort("登录失败", activity);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
                JPLog.e(TAG, "strMsg =" + strMsg);
                progress.setVisibility(View.GONE);
                JPUtils.getInstance().showShort("登录失败", activity);
            }
        });
    }

    /**
     * Re-validates the stored session through member/user/info. The version check runs in both
     * callbacks, so it happens whatever the outcome. A success code re-applies the login. Any
     * other code logs the user out through exitLogin. An empty body, an empty parse result or a
     * network failure leaves the current session as it is.
     */
    public void autoLogin(final Activity activity) {
        HttpClientParam httpClientParam = HttpClientParam.getInstance(activity);
        HttpClientRequest httClient = httpClientParam.getCommonRequest();
        httClient.request("member/user/info", new AjaxCallBackProxy<String>(null, false) {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String t) {
                JPLog.i("", "member/user/info t=" + t);
                new JPVersionCheckUtil(activity).checkVerData(false);
                if (!TextUtils.isEmpty(t)) {
                    Map<String, Object> result = JsonParser.parseCommenJson(t);
                    if (result.size() != 0) {
                        String code = (String) result.get("code");
                        if (Cons.CODE_SUCCESS.equals(code)) {
                            Map<String, String> mapData = (Map<String, String>) result.get("data");
                            loginUtil(activity, mapData.get("uid"), mapData.get("s_uid"),
                                    mapData.get("username"), mapData.get("sign"), mapData.get("points"),
                                    mapData.get("avatar"), mapData.get("has_sign"), mapData.get("sign_days"),
                                    mapData.get("sign_point"), mapData.get("sign_push"), mapData.get("un_combo_day"), mapData.get("last_combo_day"));
                            sendLoignSuccessBroadcast(activity);
                        } else {
                            exitLogin(activity);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
                JPLog.e(TAG, "strMsg =" + strMsg);
                new JPVersionCheckUtil(activity).checkVerData(false);
            }
        });
    }

    /**
     * Receivers of this action learn that a login succeeded. Nothing is sent when activity is
     * null.
     */
    public void sendLoignSuccessBroadcast(Activity activity) {
        if (activity != null)
            activity.sendBroadcast(new Intent("com.pelvolin.ui.intent.LOGIN"));
    }

    /**
     * Fire-and-forget logout: the reply is only logged and failures are ignored, so exitLogin
     * clears local state whether or not the server is reached.
     */
    public void loginoutRequest(Context mContext) {
        HttpClientParam httpClientParam = HttpClientParam.getInstance(mContext);
        final HttpClientRequest httClient = httpClientParam.getCommonRequest();
        httClient.request("login/logout", new AjaxCallBackProxy<String>(null, false) {

            @Override
            public void onSuccess(String t) {
                JPLog.i(TAG, "loginout t=" + t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
            }
        });
    }

    /**
     * Tells the server that a login happened, with client_id always passed as an empty string. The
     * reply is only logged and a failure is ignored.
     */
    public void loginCallback(Context mContext) {
        String client_id = "";

        HttpClientParam httpClientParam = HttpClientParam.getInstance(mContext);
        final HttpClientRequest httpClient = httpClientParam.callback(client_id);
        httpClient.request("login/callback", new AjaxCallBackProxy<String>(null, false) {

            @Override
            public void onSuccess(String t) {
                JPLog.i(TAG, "login/callback　t=" + t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
            }
        });
    }

}
