/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written for this
 * project: the content layer of SlidingMenu, which is dragged or slid right to show the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Holds the activity's content. Its horizontal translation is the open part of the menu: 0 when
 * closed, its width less the behind offset when open. Movement is measured on raw screen
 * coordinates, so drags handed over from another view (LeftMenuListView passes its horizontal
 * drags here through onTouchEvent, without the DOWN) move it the same way.
 */
public class CustomViewAbove extends FrameLayout {
    // 边缘模式下可拖出菜单的宽度 48dp
    private static final int MARGIN_THRESHOLD = 48;
    private static final int SETTLE_DURATION = 250;

    SlidingMenu.OnOpenListener mOpenListener;
    SlidingMenu.OnCloseListener mCloseListener;

    private View mViewBehind;
    private int mTouchMode = SlidingMenu.TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private boolean mMenuOpen;

    private int mMarginThreshold;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;

    public CustomViewAbove(Context context) {
        super(context);
        mMarginThreshold = (int) (MARGIN_THRESHOLD * context.getResources().getDisplayMetrics().density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mScroller = new Scroller(context);
    }

    /**
     * The menu view, kept hidden while fully covered so it takes no touches.
     */
    void setViewBehind(View behind) {
        mViewBehind = behind;
        mViewBehind.setVisibility(View.INVISIBLE);
    }

    /**
     * Moves the content by setting its translation; the library's CustomViewAbove instead scrolls
     * itself with scrollTo.
     */
    private void moveTo(float x) {
        setTranslationX(x);
        mViewBehind.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    void setTouchMode(int touchMode) {
        mTouchMode = touchMode;
    }

    void setBehindOffset(int offset) {
        mBehindOffset = offset;
    }

    boolean isMenuOpen() {
        return mMenuOpen;
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /**
     * Records the new state at once (listeners hear of it now) and slides to it.
     */
    void setMenuOpen(boolean open) {
        if (open != mMenuOpen) {
            mMenuOpen = open;
            if (open && mOpenListener != null) {
                mOpenListener.onOpen();
            } else if (!open && mCloseListener != null) {
                mCloseListener.onClose();
            }
        }
        int start = (int) getTranslationX();
        int end = open ? getMenuWidth() : 0;
        removeCallbacks(mSettleRunnable);
        mScroller.startScroll(start, 0, end - start, 0, SETTLE_DURATION);
        post(mSettleRunnable);
    }

    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            moveTo(mScroller.getCurrX());
            if (more && !mScroller.isFinished()) {
                postOnAnimation(this);
            }
        }
    };

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change (or a state set before the first layout) puts the content where the
        // state says.
        if (!mDragging && mScroller.isFinished()) {
            moveTo(mMenuOpen ? getMenuWidth() : 0);
        }
    }

    /**
     * With the menu open every touch on the content is taken (it closes the menu); with it closed
     * the touch mode decides.
     */
    private boolean isTouchAllowed(MotionEvent ev) {
        if (!mScroller.isFinished()) {
            return false;
        }
        if (mMenuOpen) {
            return true;
        }
        switch (mTouchMode) {
            case SlidingMenu.TOUCHMODE_FULLSCREEN:
                return true;
            case SlidingMenu.TOUCHMODE_MARGIN:
                return ev.getX() < mMarginThreshold;
            default:
                return false;
        }
    }

    private void startTracking(MotionEvent ev) {
        mTracking = isTouchAllowed(ev);
        mDragging = false;
        mDownX = mLastX = ev.getRawX();
        mDownY = ev.getRawY();
    }

    /**
     * A drag starts once the finger has moved sideways more than the slop and more than it moved
     * down; with the menu closed only a move to the right counts.
     */
    private void checkDrag(MotionEvent ev) {
        if (mTracking && !mDragging) {
            float dx = ev.getRawX() - mDownX;
            float dy = Math.abs(ev.getRawY() - mDownY);
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > dy && (mMenuOpen || dx > 0)) {
                mDragging = true;
                mLastX = ev.getRawX();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return mTracking && mMenuOpen;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTracking(ev);
            if (!mTracking) {
                return false;
            }
        } else if (!mTracking) {
            // A move with no DOWN here is a drag handed over from the open menu.
            if (action != MotionEvent.ACTION_MOVE || !mMenuOpen || !mScroller.isFinished()) {
                return false;
            }
            mTracking = true;
            mDragging = true;
            mDownX = mLastX = ev.getRawX();
            mDownY = ev.getRawY();
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Raw coordinates: local ones move with this view's translation.
        MotionEvent raw = MotionEvent.obtain(ev);
        raw.setLocation(ev.getRawX(), ev.getRawY());
        mVelocityTracker.addMovement(raw);
        raw.recycle();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    float x = getTranslationX() + ev.getRawX() - mLastX;
                    mLastX = ev.getRawX();
                    moveTo(Math.max(0, Math.min(getMenuWidth(), x)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        open = velocity > 0;
                    } else {
                        open = getTranslationX() > getMenuWidth() / 2;
                    }
                    mDragging = false;
                    setMenuOpen(open);
                } else if (action == MotionEvent.ACTION_UP && mMenuOpen) {
                    // 点击内容区域关闭菜单
                    setMenuOpen(false);
                }
                mTracking = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }
}
