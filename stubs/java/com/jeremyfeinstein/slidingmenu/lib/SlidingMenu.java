/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for this
 * project with only the members the app uses: a left menu behind the activity's content, which
 * slides right to show it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind view) and the content (CustomViewAbove) on top of it. The menu is as wide
 * as this view less the behind offset, so that much of the content stays in sight while the menu
 * is open.
 */
public class SlidingMenu extends FrameLayout {
    /** A drag may open the menu only from the left margin of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A drag anywhere on the content may open the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The menu cannot be dragged open. */
    public static final int TOUCHMODE_NONE = 2;

    private FrameLayout mViewBehind;
    private CustomViewAbove mViewAbove;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public SlidingMenu(Context context) {
        super(context);
        mViewBehind = new FrameLayout(context);
        addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewAbove = new CustomViewAbove(context);
        mViewAbove.setViewBehind(mViewBehind);
        addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the activity's content view (set by setContentView) into the above view and puts the
     * menu in its place. Call after setContentView.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A content without background would let the menu show through it.
        if (content.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            content.setBackgroundDrawable(a.getDrawable(0));
            a.recycle();
        }
        mViewAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates the layout as the menu.
     */
    public void setMenu(int res) {
        mViewBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(res, mViewBehind, true);
    }

    /**
     * Sets how much of the content stays visible when the menu is open, from a dimension.
     */
    public void setBehindOffsetRes(int resID) {
        int offset = getContext().getResources().getDimensionPixelSize(resID);
        LayoutParams params = (LayoutParams) mViewBehind.getLayoutParams();
        params.rightMargin = offset;
        mViewBehind.setLayoutParams(params);
        mViewAbove.setBehindOffset(offset);
    }

    public void setTouchModeAbove(int touchMode) {
        mViewAbove.setTouchMode(touchMode);
    }

    public CustomViewAbove getCustomViewAbove() {
        return mViewAbove;
    }

    public boolean isMenuShowing() {
        return mViewAbove.isMenuOpen();
    }

    public void showMenu() {
        mViewAbove.setMenuOpen(true);
    }

    public void showContent() {
        mViewAbove.setMenuOpen(false);
    }

    /**
     * Opens the menu if it is closed, closes it otherwise, sliding.
     */
    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Called as soon as the menu starts opening. Replaces any earlier listener.
     */
    public void setOnOpenListener(OnOpenListener listener) {
        mViewAbove.mOpenListener = listener;
    }

    /**
     * Called as soon as the menu starts closing. Replaces any earlier listener.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        mViewAbove.mCloseListener = listener;
    }
}
