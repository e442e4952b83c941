/*
 * Settings screen that lets the user clear cached data, check for an app update and log out after
 * confirming in a dialog. The context-based starter adds NEW_TASK, which Android requires when
 * starting from a non-activity context, and passes a push_noti flag. onCreate reads that flag
 * before init. When it is set, init runs a version check at once and back navigation opens the
 * main activity. onResume rebuilds the version label from the stored status on every return, and
 * the logout dialog clears login state and WebView cookies before closing the screen.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPClearCache;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.UserUtil;
import com.pelvolin.view.CustomDialog;

public class JPSettingActivity extends BaseActivity {

    private RelativeLayout checkVer;
    private JPClearCache clearCache;
    private TextView clearData;
    private Context mContext;

    private TextView logout, verText;
    /**
     * Page identifier passed to the statistics page-info calls in onResume and onPause.
     */
    private String page_name = "page_mama_set";

    /**
     * True only when opened through the update-notification starter; it triggers an immediate
     * version check and, on back, a jump to the main activity.
     */
    private boolean push_noti = false;

    public static void startSettingAct(Activity activity) {
        Intent in = new Intent(activity, JPSettingActivity.class);
        activity.startActivity(in);
    }

    /**
     * The boolean travels as the "push_noti" extra that onCreate reads back.
     */
    public static void startSettingAct(Context mContext, boolean update_noti) {
        Intent intent = new Intent(mContext, JPSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_noti", update_noti);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_setting);
        mContext = this;

        getTitleBar().showCenterText(R.string.setting);
        // Umeng统计
        JPUmeng.getInstance().onEvent(mContext, "Setting_Views");

        // The extra defaults to false, so the plain starter, which sets no extra, gives a normal
        // settings screen.
        Intent intent = getIntent();
        if (intent != null) {
            push_noti = intent.getBooleanExtra("push_noti", false);
        }

        init();

        // init creates clearCache, so this package-info lookup must come after it.
        if (clearCache != null) {
            clearCache.getpkginfo("com.pelvolin.mama");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored status of 1 shows the update hint with an icon; any other value shows the
        // installed version name and removes the icon, so the label is correct again after each
        // return, e.g. after an update check.
        int status = prefs.getVersionStatus();
        if (status == 1) {
            verText.setText("有新版本可用");
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_setting_new_icon, 0);
        } else {
            String verName = JPUtils.getInstance().getVerName(mContext);
            verText.setText("已是最新版本V" + verName);
            verText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the page active, reports the visit with the base class's start and end times, then
        // marks it inactive, in that order.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
    }

    private void init() {

        JPLog.i(TAG, "onCheckedChanged2 JPAPP.isPushMsg = " + JPAPP.isPushMsg);

        clearData = (TextView) findViewById(R.id.jp_setting_clearData);
        clearData.setOnClickListener(this);

        // Created before any click can reach clearData(), and read again by onCreate after init
        // returns.
        clearCache = new JPClearCache(this, null);

        checkVer = (RelativeLayout) findViewById(R.id.jp_setting_checkVersion);
        checkVer.setOnClickListener(this);

        verText = (TextView) findViewById(R.id.jp_setting_ver);

        // Simulates a tap on the version row so a notification launch checks at once; the version
        // branch of onClick uses no view, so it can run before logout is looked up.
        if (push_noti) {
            onClick(checkVer);
        }

        logout = (TextView) findViewById(R.id.jp_setting_logout);
        logout.setOnClickListener(this);

        setLogInOrOutState();
    }

    /**
     * @methods 设置登录 OR 注销 样式
     */
    private void setLogInOrOutState() {
        // The logout entry is visible only while JPAPP.isLogin is true; this is re-run after a
        // login success and after logout so the button follows that flag.
        if (JPAPP.isLogin) {
            logout.setVisibility(View.VISIBLE);
        } else {
            logout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_setting_clearData:
                JPUmeng.getInstance().onEvent(mContext, "Me_Clear");
                clearCache.clearData();
                break;
            case R.id.jp_setting_checkVersion:
                JPUmeng.getInstance().onEvent(mContext, "Setting_VerCheck");
                new JPVersionCheckUtil(this).checkVerData(true);
                break;
            case R.id.jp_setting_logout:
                JPStatistical.getInstance().actionStatist(mContext, "click_mama_set_out", "", "");
                // The dialog is built only while the activity is not finishing, since showing a
                // window for a finishing activity can fail.
                if (!isFinishing()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(R.string.notice_title_exit)
                            .setIcon(R.drawable.exit_icon)
                            .setMessage(R.string.sure_to_logout)
                            .setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            JPUtils.getInstance().showShort("退出登录成功！", mContext);
                                            // App login is cleared first so the following
                                            // visibility refresh reads the updated JPAPP.isLogin,
                                            // then the AliBaiChuanUtils login is ended.
                                            UserUtil.getInstance().exitLogin(mContext);
                                            JPSettingActivity.this.setLogInOrOutState();
                                            AliBaiChuanUtils.getInstance().exitBCLogin(JPSettingActivity.this);
                                            // CookieSyncManager.getInstance() throws unless
                                            // createInstance has run, so this call must stay ahead
                                            // of the sync below; removing all cookies drops any
                                            // session the WebViews held.
                                            CookieSyncManager.createInstance(mContext);  //Create a singleton CookieSyncManager within a context
                                            CookieManager cm = CookieManager.getInstance();// the singleton CookieManager instance
                                            cm.removeAllCookie();// Removes all cookies.
                                            CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
                                            finish();
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }

                                    });
                    CustomDialog alert = builder.create();
                    // Touching outside the dialog dismisses it, the same as Cancel.
                    alert.setCanceledOnTouchOutside(true);
                    alert.show();

                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void updateUIAfterLoginSuccess() {
        setLogInOrOutState();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The flag is cleared before opening the main activity so the launch happens once for a
        // notification-started screen.
        if (push_noti) {
            push_noti = false;
            JPMainActivity.startMainAct(this);
        }

        finish();
    }

}
