/*
 * Builds a SlidingMenu in onCreate and fills its menu_frame with the left menu fragment, then
 * attaches the menu in onPostCreate once the subclass content exists. findViewById also searches
 * the menu, and toggle opens or closes it. Subclasses can change the touch modes through
 * getSlidingMenu.
 */
package com.pelvolin.ui.manager;

import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pelvolin.mama.R;
import com.pelvolin.ui.fragment.LeftMenuFragment;

/**
 * BaseActivity with the sliding left menu: LeftMenuFragment sits in menu_frame behind the content,
 * and the content slides right to show it. Swipe-back starts off, since the left edge opens the
 * menu here.
 */
public class BaseMenuActivity extends BaseActivity {
    protected LeftMenuFragment mFrag;
    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setMenu(R.layout.menu_frame);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // TOUCHMODE_MARGIN lets only a drag from the content's edge open the menu, so horizontal
        // gestures inside the page stay with the page.
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // After a restart the fragment manager has already put the old menu fragment back.
        if (savedInstanceState == null) {
            mFrag = LeftMenuFragment.getLeftMenuFragmentInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mFrag).commit();
        } else {
            // The fragment restored by the manager is looked up instead of created again, so two
            // menu fragments never stack in menu_frame.
            mFrag = (LeftMenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        }
        // Runs after the base onCreate has created the swipe-back layout, so this call has a
        // target.
        setSwipeBackEnable(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass's content view is set by now.
        mSlidingMenu.attachToActivity(this);
    }

    /**
     * Also looks in the menu, which is outside the window until onPostCreate; the menu fragment
     * finds its menu_frame container this way when it is added in onStart.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        if (v == null && mSlidingMenu != null) {
            v = mSlidingMenu.findViewById(id);
        }
        return v;
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    /**
     * Opens the menu if it is closed, closes it otherwise.
     */
    public void toggle() {
        mSlidingMenu.toggle();
    }
}
