/*
 * Reverses the parent's gesture setup after the parent's onCreate: the menu no longer reacts to
 * drags on the content, and swipe-back is switched on.
 */
package com.pelvolin.ui.manager;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Menu host for pages opened on top of the main screen: a drag from the left edge goes back
 * (swipe-back) instead of opening the menu, until the subclass chooses otherwise.
 */
public class BaseMenuSwipebackActivity extends BaseMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        setSwipeBackEnable(true);
    }
}
