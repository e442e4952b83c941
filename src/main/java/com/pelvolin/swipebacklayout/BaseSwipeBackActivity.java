/*
 * onCreate prepares the window and creates the SwipeBackLayout, onPostCreate attaches it once the
 * subclass has set its content, and setSwipeBackEnable switches the gesture. The order matters,
 * because attaching moves the content, which must already be in place.
 */
package com.pelvolin.swipebacklayout;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.pelvolin.ui.manager.BaseFragmentActivity;

/**
 * Base activity whose content can be dragged away from the left edge to finish it. The window is
 * made transparent here and the theme's windowBackground moves onto the content, so the activity
 * below shows while the content slides; the theme must also be translucent
 * (android:windowIsTranslucent) for that activity to be drawn at all.
 */
public class BaseSwipeBackActivity extends BaseFragmentActivity {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The decor view's own background is removed as well; otherwise it would paint under the
        // sliding content and hide the activity below.
        getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass has set its content view by now, so the whole window content is wrapped.
        mSwipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * Turns the edge drag on or off. On by default.
     */
    public void setSwipeBackEnable(boolean enable) {
        // Only valid once onCreate has run, because the layout is created there and is null
        // before.
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
