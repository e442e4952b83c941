/*
 * Adds two behaviours to a ViewPager. First, it keeps a parent from taking horizontal swipes: on
 * touch down it asks the parent not to intercept, and it gives that back when the movement turns
 * mainly vertical or the finger lifts. Second, it pauses an externally supplied runnable while
 * touched: the runnable is removed from its Handler on touch down and posted again after the set
 * delay on up or cancel.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JPBrandViewPager extends ViewPager {

    public JPBrandViewPager(Context context) {
        super(context, null);
    }

    public JPBrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int startY;
    private int startX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getY();
        int x = (int) ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = y;
                startX = x;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int detlaY = Math.abs(startY - y);
                int detlaX = Math.abs(startX - x);
                // For example, a down at (100,100) and a move to (104,115) give dy 15 and dx 4; dy
                // is larger and over 10, so the parent may intercept and scroll vertically.
                if (detlaY > detlaX && detlaY > 10) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                startY = 0;
                startX = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // The parent request only changes who may intercept; ViewPager still makes its own paging
        // decision here.
        return super.onInterceptTouchEvent(ev);
    }

    private Handler handler;
    private Runnable runnable;
    private long delay;

    /**
     * Until this is called, handler is null and dispatchTouchEvent does nothing extra.
     */
    public void setHandler(Handler mHandler, Runnable runnable, long delay) {
        this.handler = mHandler;
        this.runnable = runnable;
        this.delay = delay;
    }

    /**
     * Replaces only the runnable, so a post made under the previous runnable is not removed by the
     * next touch down.
     */
    public void setRunnable(Runnable r) {
        this.runnable = r;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (handler != null) {
                    // Posting again on release restarts the full delay, so the runnable next runs
                    // that many milliseconds after the finger lifts.
                    handler.postDelayed(runnable, delay);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
