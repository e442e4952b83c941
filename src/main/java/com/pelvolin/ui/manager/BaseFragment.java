/*
 * Base support-library fragment that shares login handling with BaseActivity. onCreate caches the
 * tag, the activity context, preferences and the statistics instance. It also registers a
 * login-broadcast receiver on the host activity, which onDestroy unregisters. Pause, resume and
 * visibility changes record start and end times as strings for page statistics. setUserVisibleHint
 * also resets the statistics session when the fragment becomes visible. onDetach clears Fragment's
 * private child fragment manager by reflection.
 */
package com.pelvolin.ui.manager;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class BaseFragment extends Fragment {

    public String TAG;

    protected Handler mHandler = new Handler();

    public View view;

    /**
     * Static, so every fragment shares this one loader reference.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    protected JPApiPrefs prefs;

    protected JPStatistical statistical;

    public Context context;

    /**
     * starttime is set in onResume and setUserVisibleHint(true); endtime is set in onPause and
     * setUserVisibleHint(false).
     */
    protected String starttime = "";
    protected String endtime = "";
    /**
     * Previous-page name and parameters, set from outside through the accessors below.
     */
    protected String pre_page = "";
    protected String pre_extend_params = "";

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Relies on the support Fragment declaring a field with exactly this name. If the
            // field is missing or cannot be accessed, the error is rethrown unchecked and the
            // detach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = this.getClass().getSimpleName();
        context = getActivity();
        prefs = JPApiPrefs.getInstance(context);
        statistical = JPStatistical.getInstance();
        // Registered on the activity rather than the fragment, so onDestroy must unregister it on
        // the same activity.
        getActivity().registerReceiver(receiver, new IntentFilter(BaseActivity.ACTION_LOGIN));
    }

    @Override
    public void onPause() {
        super.onPause();
        endtime = JPUtils.getInstance().getSystemCurrentTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the start time on resume only while this fragment is the visible one. Hidden
        // fragments wait for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            starttime = JPUtils.getInstance().getSystemCurrentTime();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // true opens a new timing window and statistics session; false closes the window by
        // recording the end time.
        if (isVisibleToUser) {
            JPStatistical.getInstance().resetSessionId(getActivity());
            starttime = JPUtils.getInstance().getSystemCurrentTime();
        } else {
            endtime = JPUtils.getInstance().getSystemCurrentTime();
        }
    }

    protected void updateUIAfterLoginSuccess() {
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            JPLog.i(TAG, "Fragment action=" + action);
            if (BaseActivity.ACTION_LOGIN.equals(action)) {
                updateUIAfterLoginSuccess();
            }
        }
    };

    /**
     * Same contract as BaseActivity.isLogin, but the login screen is opened from the host
     * activity.
     */
    protected boolean isLogin() {
        if (!JPAPP.isLogin) {
            AliBaiChuanUtils.getInstance().switchToLogin(getActivity());
        }
        return JPAPP.isLogin;
    }

    protected boolean isAvailableUser() {
        if (JPAPP.isLogin && !TextUtils.isEmpty(JPAPP.uid) && !TextUtils.isEmpty(JPAPP.sign)) {
            return true;
        }
        return false;
    }

    protected void showCommonFailureToast() {
        // Unlike BaseActivity's version, the online message here is a fixed text.
        if (JPUtils.getInstance().isNetWorkAvailable(context)) {
            JPUtils.getInstance().showShort("加载失败，请稍后重试", context);
        } else {
            JPUtils.getInstance().showShort(R.string.network_error, context);
        }
    }

    public void backtoTopBtn(boolean isShow) {
    }

    public void request(int action) {
    }

    public String getPre_page() {
        return pre_page;
    }

    public void setPre_page(String pre_page) {
        this.pre_page = pre_page;
    }

    public String getPre_extend_params() {
        return pre_extend_params;
    }

    public void setPre_extend_params(String pre_extend_params) {
        this.pre_extend_params = pre_extend_params;
    }
}
