/*
 * Makes a side-menu list decide, once per gesture, whether a drag is horizontal or vertical. A
 * GestureDetector sets the direction at the first scroll. Horizontal gestures go to the
 * CustomViewAbove, and the list receives a cancel; vertical ones go through the normal ListView
 * handling. The list also stretches its padding by half the drag distance and restores it on
 * release. When every item fits, any drag moves the top padding. When the list is full, padding
 * moves only after an overscroll at the top or bottom edge. Whether the list is full, and its
 * original padding, are captured once on the first draw.
 */
package com.pelvolin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.pelvolin.util.JPLog;

public class LeftMenuListView extends ListView {

    private GestureDetector mGestureDetector;
    private boolean isDecided;
    private boolean isCrosswise;
    private CustomViewAbove mViewAbove;
    private Rect paddingRect = new Rect();
    /**
     * -1 means no down position is recorded yet for the short-list drag.
     */
    private int lackDownY = -1;
    private boolean once;
    private boolean isFull;
    private boolean overScrolled;
    private float fullPreY;
    private int fullDisY;
    private boolean isInitFull;
    private boolean isTopFull;


    public LeftMenuListView(Context context) {
        super(context);
        init();
    }

    public LeftMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeftMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(new LayoutGestureListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // setDirection runs first and resets isDecided on up or cancel, so a final up of a
        // horizontal gesture goes to mViewAbove there and then reaches the list as a real up
        // below.
        setDirection(ev);
        boolean handled;
        if (isDecided && isCrosswise) {
            JPLog.i("mytest", "左右---");
            if (mViewAbove != null) {
                mViewAbove.onTouchEvent(ev);

            }
            // mViewAbove has already seen the original action; the list gets a cancel so it drops
            // any press or scroll state from this gesture.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);

            handled = true;
        } else if (isDecided && !isCrosswise) {  //上下
            JPLog.i("mytest", "上下---");
            handled = super.dispatchTouchEvent(ev);

        } else {
            handled = super.dispatchTouchEvent(ev);
        }

        return handled;
    }

    private void setDirection(MotionEvent e) {
        if (!isDecided) {
            // isCrosswise takes the detector's return value, which on moves is onScroll's result;
            // once isDecided is set, it stays fixed until the gesture ends.
            isCrosswise = mGestureDetector.onTouchEvent(e);
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDecided && isCrosswise) {
                    if (mViewAbove != null) {
                        mViewAbove.onTouchEvent(e);
                    }
                }
                // Resetting here lets the next gesture choose its direction again.
                isDecided = false;
                break;
        }
    }

    public void setCustomViewAbove(CustomViewAbove mViewAbove) {
        this.mViewAbove = mViewAbove;
    }

    public boolean isCrosswise() {
        return isCrosswise;
    }


    public class LayoutGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Compares total displacement since the gesture's down event, and a tie counts as
            // horizontal; for example dy 20 and dx 30 returns true.
            if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
                JPLog.i("myLV", "上下: ");
                isDecided = true;
                return false;
            } else {
                JPLog.i("myLV", "左右:");
                isDecided = true;
                return true;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs only on the first draw, so later adapter changes do not recompute isFull or the
        // saved padding.
        if (!once) {
            once = true;
            isFull = isFull();
            if (isFull) initFull();
            // The Rect is used only to hold the four padding values, as left, top, right and
            // bottom.
            paddingRect.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());


        }
    }

    private boolean isFull() {
        JPLog.i("mytest", "getChildCount(): " + getChildCount() + "  getCount():" + getCount() + "  getLastVisiblePosition():" + getLastVisiblePosition());
        if (getAdapter() != null) {
            // The list counts as full when some items have no child view, or the last row plus a
            // divider reaches past the bottom; for example 20 items with 12 children is full.
            if (getCount() != getChildCount() || isOverBottom()) return true;
        }
        return false;
    }

    private boolean isOverBottom() {
        // an empty list has no last child to measure
        if (getChildCount() == 0) return false;
        int lastDividerBtm = getChildAt(getChildCount() - 1).getBottom() + getDividerHeight();
        int listViewBtm = getBottom();
        JPLog.i("mytest", "lastDividerBtm:" + lastDividerBtm + "   listViewBtm:" + listViewBtm);
        return lastDividerBtm > listViewBtm;
    }

    private void initFull() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll callback clears the flag that onOverScrolled sets, so isNeedMove
                // needs an overscroll since the last scroll callback.
                overScrolled = false;
            }
        });
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        overScrolled = true;
        JPLog.i("mytest", "overScrolled = true");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (!isFull) lackOnTouchEvent(ev);
        else fullOnTouchEvent(ev);
        // Padding handling runs before ListView's own handling, and ListView's result is returned.
        return super.onTouchEvent(ev);
    }

    private void lackOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // An anchor already set by a move is kept.
                if (lackDownY == -1) lackDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lackDownY = -1;
                // On release the top padding returns to its original value and the list jumps back
                // to the first item.
                setPadding(0, true);
                setSelection(0);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();
                if (lackDownY == -1) lackDownY = moveY;
                // For example, a down at 100 and a move to 160 give disY 60, which adds 30 to the
                // top padding.
                int disY = moveY - lackDownY;
                setPadding(disY, true);
                setSelection(0);
                break;

        }
    }

    public void fullOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                fullPreY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fullPreY = 0;
                fullDisY = 0;
                isInitFull = false;
                setPadding(0, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A stored 0 counts as unset, so the first move after a reset gives deltaY 0; a
                // real down at y 0 reads as unset as well.
                float preY = fullPreY == 0 ? ev.getY() : fullPreY;
                float nowY = ev.getY();
                // deltaY is positive when the finger moves up.
                int deltaY = (int) (preY - nowY);
                fullPreY = nowY;
                JPLog.i("mytest", "ACTION_MOVE   deltaY:" + deltaY);
                // The mode is fixed at the first qualifying move: a move up at the bottom edge
                // stretches the bottom padding, and a move down at the top edge stretches the top
                // padding.
                if (!isInitFull && isNeedMove(deltaY)) {
                    isInitFull = true;
                    if (deltaY > 0) isTopFull = false;
                    else isTopFull = true;
                }
                if (isInitFull) {
                    // For example, top mode with deltas of -10 and -20 gives fullDisY -30, so
                    // setPadding(30, true) adds 15 to the top.
                    fullDisY += deltaY;
                    if (isTopFull) {
                        setPadding(-fullDisY, true);
                        setSelection(0);
                    } else {
                        setPadding(fullDisY, false);
                        // Selecting the last item keeps the list pinned to the bottom while the
                        // bottom padding grows.
                        setSelection(getCount() - 1);
                    }

                }

                break;
        }
    }


    public boolean isNeedMove(float deltaY) {

        // Both edge cases require a recent overscroll and at least one child view.
        if (overScrolled && getChildCount() > 0) {
            if ((getLastVisiblePosition() == getCount() - 1 && deltaY > 0) || (getFirstVisiblePosition() == 0 && deltaY < 0)) {
                return true;
            }
        }
        return false;
    }

    private void setPadding(int disY, Boolean isTop) {
        if (isTop) {
            // disY/2 is integer division that truncates toward zero; for example 61 gives 30 and
            // -7 gives -3.
            setPadding(paddingRect.left, paddingRect.top + disY/2, paddingRect.right, paddingRect.bottom);
        } else {
            setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom + disY/2);
        }
    }
}
