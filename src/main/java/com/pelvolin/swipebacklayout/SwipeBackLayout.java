/*
 * Tracks a touch that starts at the left edge through the intercept and touch callbacks, turns it
 * into a horizontal drag once it passes the slop, and moves the content with setTranslationX. On
 * release, a Scroller animates the content back to 0 or out to the full width, and reaching the
 * full width finishes the activity. The phases share their state in mTracking (the gesture began
 * at the edge), mDragging (the drag is confirmed), mDownX/mDownY and the velocity tracker.
 * attachToActivity must run first, because every touch is ignored while mContent is null.
 */
package com.pelvolin.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Wraps the window content of an activity. A drag that starts within edgeSize of the left edge
 * moves the content right; released past a third of the width (or flung right) it slides out and
 * the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    // 默认边缘触发宽度 20dp
    private static final int DEFAULT_EDGE_SIZE = 20;
    /**
     * A release past 0.3 of the width finishes the activity; on a 1080 px wide layout, the content
     * must be past 324 px when no fling decides it.
     */
    private static final float FINISH_THRESHOLD = 0.3f;
    private static final int SETTLE_DURATION = 250;

    private Activity mActivity;
    private View mContent;
    private boolean mEnable = true;
    private int mEdgeSize;
    private int mTouchSlop;
    private int mMinFlingVelocity;

    private boolean mTracking;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private VelocityTracker mVelocityTracker;

    private Scroller mScroller;
    private boolean mFinishOnSettle;

    public SwipeBackLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: density 3.0 gives 20 * 3 + 0.5 = 60.5, cast to 60
        // px.
        mEdgeSize = (int) (DEFAULT_EDGE_SIZE * density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a clearly fast swipe counts as a fling; a minimum
        // of 50 px/s becomes 200 px/s.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mScroller = new Scroller(context);
    }

    /**
     * Moves the decor view's content into this layout and puts this layout in its place. The
     * theme's windowBackground becomes the content's background, so the moving content stays
     * opaque over a transparent window.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is taken as the whole window content. It is removed before
        // addView because a view can have only one parent.
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundDrawable(a.getDrawable(0));
        a.recycle();
        decor.removeView(decorChild);
        addView(decorChild);
        mContent = decorChild;
        // This layout now sits where the content was, so every touch on the window reaches it
        // first.
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Width in pixels of the strip along the left edge where a drag may start.
     */
    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                break;
        }
        // Returning true once a drag is confirmed takes the gesture from the child: later events
        // go to onTouchEvent, and the child receives ACTION_CANCEL.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mContent == null) {
            return false;
        }
        // Created lazily and recycled on up or cancel. Only onTouchEvent feeds it, so the velocity
        // reflects just the events seen after this layout took the gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: keep the gesture only if it began at the edge.
                startTracking(ev);
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    // The offset is measured from the adjusted down point and clamped at 0, so the
                    // content never moves left of its place.
                    mContent.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    float left = mContent.getTranslationX();
                    // Only ACTION_UP can finish; a cancel always slides back. A right fling
                    // finishes and a left fling returns; with no fling, the position decides. For
                    // example, with width 1000, velocity 0 and left 350, 350 > 300 finishes.
                    boolean out = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (velocity > mMinFlingVelocity || (velocity > -mMinFlingVelocity && left > getWidth() * FINISH_THRESHOLD));
                    settleTo(out ? getWidth() : 0, out);
                }
                mTracking = false;
                mDragging = false;
                // The tracker is returned to the pool and cleared, so the next gesture starts with
                // a fresh one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
        // A gesture counts only while no settle animation runs and the down lands inside the edge
        // strip; with a 60 px edge, x 45 tracks and x 80 doesn't.
        mTracking = mScroller.isFinished() && mDownX < mEdgeSize;
    }

    /**
     * Becomes a drag once the finger has moved right by more than the touch slop and further
     * across than down.
     */
    private void checkDrag(MotionEvent ev) {
        if (mTracking && !mDragging) {
            float dx = ev.getX() - mDownX;
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx > mTouchSlop && dx > dy) {
                mDragging = true;
                // Moving the origin by the slop makes the content start near 0 instead of jumping
                // by the slop distance when the drag is recognized.
                mDownX += mTouchSlop;
                if (getParent() != null) {
                    // Asks the ancestors not to intercept for the rest of this gesture, so an
                    // enclosing scrolling view can't take the drag away.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    }

    private void settleTo(int x, boolean finish) {
        int start = (int) mContent.getTranslationX();
        mFinishOnSettle = finish;
        // The Scroller only computes positions, and the runnable applies them; from 400 to a
        // target of 1000, the content moves by 600 over 250 ms.
        mScroller.startScroll(start, 0, x - start, 0, SETTLE_DURATION);
        post(mSettleRunnable);
    }

    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the animation is over, the final position is still applied before the loop
            // stops.
            boolean more = mScroller.computeScrollOffset();
            mContent.setTranslationX(mScroller.getCurrX());
            if (more && !mScroller.isFinished()) {
                // postOnAnimation schedules the next step for the next frame, so the content moves
                // once per frame.
                postOnAnimation(this);
            } else if (mFinishOnSettle) {
                // The content is already off screen, so no closing transition is played.
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }
    };
}
