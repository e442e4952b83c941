/*
 * Common base for the app's swipe-back activities. onCreate plays the enter transition, caches the
 * context, tag and preferences, and registers a login-broadcast receiver that onDestroy
 * unregisters. On that broadcast, subclasses refresh through updateUIAfterLoginSuccess. onResume
 * and onPause report to JPUmeng and update the app-wide foreground flag. The class also offers
 * login checks, failure toasts that switch to a network message when offline, a lazily found
 * bottom bar and request parameters, and a one-time guide overlay stored per class name.
 */
package com.pelvolin.ui.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvolin.client.HttpClientParam;
import com.pelvolin.mama.R;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.fragment.BottomBar;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends BaseSwipeBackActivity {
    /**
     * Broadcast action that every BaseActivity and BaseFragment listens for; receiving it calls
     * updateUIAfterLoginSuccess.
     */
    public static final String ACTION_LOGIN = "com.pelvolin.ui.intent.LOGIN";
    protected JPApiPrefs prefs;
    public String TAG;

    protected Context mContext;
    protected BottomBar bottomBar;

    // 图片加载
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Drawable used by addGuideImage, where 0 means no guide is added. Set it with setGuideResId
     * before calling addGuideImage.
     */
    private int guideResourceId = 0;
    /**
     * Preference key of the current guide. It is built in addGuideImage and read again when the
     * overlay is tapped.
     */
    private String className;

    // ApiParams参数拓展
    protected HttpClientParam httpParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the forward transition. endAnimation plays the reverse one when leaving through
        // onBackPressed.
        startAnimation();
        mContext = this;
        TAG = this.getClass().getSimpleName();
        prefs = JPApiPrefs.getInstance(this);

        // Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
        // activity.
        registerReceiver(finishReceiver, new IntentFilter(ACTION_LOGIN));
    }

    protected void startAnimation() {
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    protected void endAnimation() {
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPUmeng.getInstance().onPause(this);
        // Shared foreground flag: it is set here on resume and cleared on pause.
        JPAPP.isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPUmeng.getInstance().onResume(this);
        JPAPP.isForeground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that this activity's exit uses the reverse transition.
        endAnimation();
        finish();
    }

    protected void updateUIAfterLoginSuccess() {
    }

    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_LOGIN.equals(action)) {
                updateUIAfterLoginSuccess();
            }
        }
    };

    /**
     * Returns the global login flag. When the user is not logged in it also opens the login
     * screen, so callers can simply return on false.
     */
    protected boolean isLogin() {
        if (!JPAPP.isLogin) {
            AliBaiChuanUtils.getInstance().switchToLogin(this);
        }
        return JPAPP.isLogin;
    }

    /**
     * Stricter than isLogin: it also needs a non-empty uid and sign, and it never starts a login.
     */
    protected boolean isAvailableUser() {
        if (JPAPP.isLogin && !TextUtils.isEmpty(JPAPP.uid) && !TextUtils.isEmpty(JPAPP.sign)) {
            return true;
        }
        return false;
    }

    protected void showCommonFailureToast(int resouces) {
        // A resource id of 0 falls back to the data_error2 string.
        if (resouces != 0) {
            showCommonFailureToast(getString(resouces));
        } else {
            // resouces为0时给定默认提示
            showCommonFailureToast(getString(R.string.data_error2));
        }
    }

    protected void showCommonFailureToast(String resouces) {
        // When offline, the network_error message replaces whatever text was passed in.
        if (JPUtils.getInstance().isNetWorkAvailable(mContext)) {
            JPUtils.getInstance().showShort(resouces, mContext);
        } else {
            JPUtils.getInstance().showShort(R.string.network_error, mContext);
        }
    }

    public BottomBar getBottomBar() {
        // Looked up once by id and cached. If no such fragment exists this returns null, and the
        // lookup is tried again on the next call.
        if (null == bottomBar) {
            bottomBar = (BottomBar) getSupportFragmentManager().findFragmentById(com.pelvolin.lib.R.id.bottom);
        }
        return bottomBar;
    }

    public HttpClientParam getHttpParam() {
        if (null == httpParam) {
            httpParam = HttpClientParam.getInstance(this);
        }
        return httpParam;
    }

    /**
     * 根据布局资源名称tag添加引导图，只会加载显示一次
     *
     * @param tag 布局资源名称
     */
    public void addGuideImage(String tag) {
        // The key is the full class name plus the tag, e.g. class com.x.Foo with tag "list" gives
        // "com.x.Foolist". A null tag uses the class name alone, so one activity can keep a
        // separate flag per layout.
        className = this.getClass().getName();
        if (tag != null) {
            className += tag;
        }
        View view = getWindow().getDecorView().findViewById(com.pelvolin.lib.R.id.my_content_view);
        if (view != null) {
            // Nothing is added if the content view is missing, its parent is not a FrameLayout,
            // the key is already marked as guided, or no guide drawable was set.
            if (!prefs.activityIsGuided(className)) {
                ViewParent p = view.getParent();
                if (p instanceof FrameLayout) {
                    final FrameLayout frameLayout = (FrameLayout) p;
                    if (guideResourceId != 0) {
                        final ImageView guideImage = new ImageView(this);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        guideImage.setLayoutParams(params);
                        guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        guideImage.setImageResource(guideResourceId);
                        // A tap removes the overlay and only then marks the key as guided, so a
                        // guide that was never tapped shows again next time.
                        guideImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                frameLayout.removeView(guideImage);
                                prefs.setIsGuided(className);
                            }
                        });
                        frameLayout.addView(guideImage);
                    }
                }
            }
        }
    }

    protected void setGuideResId(int resId) {
        guideResourceId = resId;
    }

    /**
     * Hook for subclasses. EditInputTextListener forwards only onTextChanged here.
     */
    protected void onChildTextChanged(CharSequence s, int start, int before, int count) {
    }

    public class EditInputTextListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onChildTextChanged(s, start, before, count);
        }
    }
}
