/*
 * Adds session-expiry handling on top of the shared request callback. After each successful
 * response the base class calls signError. This subclass parses the response body as common-code
 * JSON. When the code is "3004" it logs the user out. If a context was given and errors are to be
 * shown, it also opens the login screen, shows a notice and finishes that activity. The
 * constructors only forward to the base class.
 */
package com.pelvolin.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvolin.client.JsonParser;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserUtil;

import java.util.Map;

public class AjaxCallBackProxy<T> extends BaseAjaxCallBackProxy<T> {
    public AjaxCallBackProxy(String actionName, View newview) {
        super(actionName, newview);
    }

    public AjaxCallBackProxy(View newview, boolean showProgress) {
        super(newview, showProgress);
    }

    public AjaxCallBackProxy(View newview, boolean showProgress,
                             boolean isShowError, Context context) {
        super(newview, showProgress, isShowError, context);
    }

    public AjaxCallBackProxy(View newview, boolean showProgress,
                             boolean isShowError, boolean isInterceptTouchEvent,
                             Context context) {
        super(newview, showProgress, isShowError, isInterceptTouchEvent, context);
    }


    public AjaxCallBackProxy() {
        super();
    }


    @Override
    protected void signError(T t) {
        super.signError(t);
        try {
            // Assumes T is a String response body. A non-String or unparseable body throws into
            // the empty catch, so the response is left alone.
            Map<String, Object> map = JsonParser.parseCommenCode((String) t);
            String code = ((String) map.get("code"));
            String info = ((String) map.get("info"));

            if ("3004".equals(code)) {
                // sign验证错误
                UserUtil.getInstance().exitLogin(mAjaxContext);

                if (mAjaxContext != null && isShowError) {
                    // This cast needs the constructor's context to be an Activity. Any other
                    // Context throws into the catch, after the logout has already run.
                    Activity act = (Activity) mAjaxContext;

                    AliBaiChuanUtils.getInstance().switchToLogin(act);
                    JPUtils.getInstance().showLong("为保障你的账号安全\n请重新登录", act);
                    act.finish();
                }
            }
        } catch (Exception e) {

        }
    }

}
