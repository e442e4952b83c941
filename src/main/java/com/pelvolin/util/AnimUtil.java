/*
 * Plays view animations for a sale detail screen and for a shopping-bag widget that shows an item
 * count and a countdown. startPackingAnim flies a shrinking, fading image toward the bag. When the
 * flight ends and the bag's timer is hidden, the bag is widened and the timer slides in through
 * startTimeLyAnim; when the timer is already showing, only the count updates and the bag shakes.
 * Both paths post the countdown to DownTimerHandler when a listener is given. startEmptyLyAnim
 * narrows the bag back and slides the timer out, so the layout is 74 dp wide with the count and 56
 * dp when empty.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.mama.R;
import com.pelvolin.sell.util.DownTimerHandler;

public class AnimUtil {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static AnimUtil mAnimUtil;

    public static AnimUtil getInstance() {
        if (mAnimUtil == null) {
            mAnimUtil = new AnimUtil();
        }
        return mAnimUtil;
    }

    /**
     * 特卖详情上拉缩放动画
     *
     * @param context
     * @param mainLy
     */
    public void startAnim(Context context, View mainLy) {

        // Plays the scale resource on the given view; backAnim plays the matching reverse
        // resource.
        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.temai_detail_scale);
        mainLy.startAnimation(scaleAnim);
    }

    /**
     * 特卖详情下拉缩放动画
     *
     * @param context
     * @param mainLy
     */
    public void backAnim(Context context, View mainLy) {

        // Clearing first stops any running scale and resets its transform, so the back animation
        // starts from the view's normal state.
        mainLy.clearAnimation();
        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.temai_detail_scale_back);
        mainLy.startAnimation(scaleAnim);
    }

    /**
     * 一键装车动画,飞行轨迹
     *
     * @param mActivity
     * @param bottomLy
     * @param shoppingbagLy
     * @param shoppingbagImgLy
     * @param shoppingbagTime
     * @param shoppingbagNum
     * @param shoppingbagAnim
     * @param goodNum
     * @param time
     * @param downTimeListener
     */
    public void startPackingAnim(final Activity mActivity, View bottomLy, final LinearLayout shoppingbagLy, final RelativeLayout shoppingbagImgLy,
                                 final TextView shoppingbagTime, final TextView shoppingbagNum, final ImageView shoppingbagAnim, final int goodNum, final long time, final DownTimerHandler.OnDownTimeListener downTimeListener) {

        // Measured sizes are 0 until bottomLy has been measured, so this must run after layout.
        final int width = bottomLy.getMeasuredWidth();
        final int height = bottomLy.getMeasuredHeight();
        // Whether the timer is already visible picks both the flight target and what happens when
        // the flight ends.
        final boolean isTimeLy = shoppingbagTime.getVisibility() == View.VISIBLE ? true : false;

        // The target is offset from the center of bottomLy by 184 dp with the timer or 158 dp
        // without, and by 37.33 dp vertically. For example, if width is 1080 px and dip2px(184)
        // gives 552, toXDelta is 540 - 552 = -12 px.
        int toXDelta = width / 2 - JPUtils.getInstance().dip2px(mActivity, (isTimeLy ? 184 : 158));
        int toYDelta = height / 2 - JPUtils.getInstance().dip2px(mActivity, 37.33f);

        // Absolute pixel deltas: x moves from 1 to toXDelta and y from 1 to toYDelta.
        TranslateAnimation translateAnim = new TranslateAnimation(1f, toXDelta, 1f, toYDelta);

        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.3f);

        // Shrinks to 15 percent around the view's own center while alpha drops to 0.3.
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.15f, 1f, 0.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        // The set shares one interpolator, and setDuration below runs all three parts over 900 ms.
        // Because fillAfter is false, the view returns to its layout position once the flight
        // finishes.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnim);
        set.addAnimation(alphaAnim);
        set.addAnimation(translateAnim);
        set.setFillAfter(false);
        set.start();
        set.setDuration(900);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flying image is hidden once it arrives.
                shoppingbagAnim.setVisibility(View.GONE);
                if (!isTimeLy) {
                    startTimeLyAnim(mActivity, shoppingbagLy, shoppingbagImgLy, shoppingbagTime, shoppingbagNum, goodNum, time, downTimeListener);
                } else {
                    // With the timer already visible, only the count is updated and the short
                    // shake runs; the countdown is posted again when a listener is given.
                    shoppingbagNum.setText(String.valueOf(goodNum));
                    startShakeAnim(mActivity, shoppingbagImgLy, false);
                    if (downTimeListener != null) {
                        DownTimerHandler.getInstance().postHandler(time, downTimeListener);
                    }

                }
            }
        });

        // The image becomes visible just before its flight starts.
        shoppingbagAnim.setVisibility(View.VISIBLE);
        shoppingbagAnim.startAnimation(set);
    }

    /**
     * 一键装车动画，倒计时显示
     *
     * @param mActivity
     * @param shoppingbagLy
     * @param shoppingbagImgLy
     * @param shoppingbagTime
     * @param shoppingbagNum
     * @param goodNum
     * @param time
     * @param downTimeListener
     */
    public void startTimeLyAnim(Activity mActivity, LinearLayout shoppingbagLy, RelativeLayout shoppingbagImgLy, TextView shoppingbagTime, TextView shoppingbagNum,
                                int goodNum, long time, DownTimerHandler.OnDownTimeListener downTimeListener) {

        // Widens the bag with the timer hidden, runs the long shake, then slides the timer in and
        // posts the countdown.
        toTimeLy(mActivity, shoppingbagLy, shoppingbagImgLy, shoppingbagTime, shoppingbagNum, goodNum, true);
        startShakeAnim(mActivity, shoppingbagImgLy, true);
        startTimeAnim(mActivity, shoppingbagTime, time, downTimeListener, true);
    }

    public void toTimeLy(Activity mActivity, LinearLayout shoppingbagLy, RelativeLayout shoppingbagImgLy, TextView shoppingbagTime, TextView shoppingbagNum,
                         int goodNum, boolean isToAnim) {
        // When isToAnim is true the timer stays hidden so startTimeAnim can reveal it; when false
        // it shows at once. The bag's layout params must be RelativeLayout params, or the cast
        // below fails.
        shoppingbagTime.setVisibility(isToAnim ? View.GONE : View.VISIBLE);
        shoppingbagNum.setVisibility(View.VISIBLE);
        shoppingbagNum.setText(String.valueOf(goodNum));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shoppingbagLy.getLayoutParams();
        layoutParams.width = JPUtils.getInstance().dip2px(mActivity, 74);
        shoppingbagLy.setLayoutParams(layoutParams);
    }

    protected void startShakeAnim(Activity mActivity, RelativeLayout shoppingbagImgLy, Boolean isChangeLy) {
        // Two chained x moves: the first runs time1 ms with acceleration, and the second starts
        // after time1 and runs time2 ms with deceleration. With isChangeLy the image enters from
        // 26 dp right to 3 dp left in 500 ms, then moves to 3 dp right in 100 ms. Otherwise it
        // swings from 3 dp right to 3 dp left and back in 150 ms each, 300 ms in total.
        int size = JPUtils.getInstance().dip2px(mActivity, 26);
        int startDelta = JPUtils.getInstance().dip2px(mActivity, 3);
        int endDelta = JPUtils.getInstance().dip2px(mActivity, 3);
        int time1 = isChangeLy ? 500 : 150;
        int time2 = isChangeLy ? 100 : 150;
        int fromX = isChangeLy ? size : startDelta;
        // y goes from 1 px to 0, so the motion is almost purely horizontal.
        TranslateAnimation animation01 = new TranslateAnimation(fromX, -startDelta, 1, 0);
        animation01.setDuration(time1);
        animation01.setInterpolator(new AccelerateInterpolator());
        animation01.setFillAfter(false);

        TranslateAnimation animation02 = new TranslateAnimation(-startDelta, endDelta, 1, 0);
        animation02.setStartOffset(time1);
        animation02.setDuration(time2);
        animation02.setInterpolator(new DecelerateInterpolator());
        animation02.setFillAfter(false);

        // Passing false lets each part keep its own interpolator and timing.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation01);
        animationSet.addAnimation(animation02);
        shoppingbagImgLy.startAnimation(animationSet);

    }

    /**
     * 倒计时
     *
     * @param mActivity
     * @param shoppingbagTime
     * @param time
     * @param downTimeListener
     * @param isCome
     */
    protected void startTimeAnim(Activity mActivity, final TextView shoppingbagTime, final long time, final DownTimerHandler.OnDownTimeListener downTimeListener, boolean isCome) {
        // The timer slides in from 50 dp to the right when isCome is true, or out to 50 dp right
        // otherwise, over 500 ms.
        int timeWdt = JPUtils.getInstance().dip2px(mActivity, 50);

        TranslateAnimation timeAmin = null;
        if (isCome) {
            timeAmin = new TranslateAnimation(timeWdt, 0, 1, 0);
        } else {
            timeAmin = new TranslateAnimation(0, timeWdt, 1, 0);
        }
        timeAmin.setDuration(500);
        timeAmin.setFillAfter(false);
        if (isCome) {
            // The countdown is posted before the timer is shown and starts sliding in.
            if (downTimeListener != null) {
                DownTimerHandler.getInstance().postHandler(time, downTimeListener);
            }
            shoppingbagTime.setVisibility(View.VISIBLE);
            shoppingbagTime.startAnimation(timeAmin);
        } else {
            shoppingbagTime.startAnimation(timeAmin);
            shoppingbagTime.setVisibility(View.GONE);
        }
    }

    public void startEmptyLyAnim(Activity mActivity, LinearLayout shoppingbagLy, RelativeLayout shoppingbagImgLy, TextView shoppingbagTime, TextView shoppingbagNum) {

        // Narrows the bag and hides count and timer first. The time and listener passed to
        // startTimeAnim go unused because isCome is false.
        toEmptyLy(mActivity, shoppingbagLy, shoppingbagNum, shoppingbagTime);

        startTimeAnim(mActivity, shoppingbagTime, 0, null, false);

        // The bag image then slides from 12 dp left back into place over 500 ms, decelerating.
        int startDelta = JPUtils.getInstance().dip2px(mActivity, 12);
        TranslateAnimation animation01 = new TranslateAnimation(-startDelta, 0, 1, 0);
        animation01.setDuration(500);
        animation01.setInterpolator(new DecelerateInterpolator());
        animation01.setFillAfter(false);
        shoppingbagImgLy.startAnimation(animation01);
    }

    public void toEmptyLy(Activity mActivity, LinearLayout shoppingbagLy, TextView shoppingbagNum, TextView shoppingbagTime) {
        // Hides both count and timer and shrinks the bag to 56 dp; as in toTimeLy, the bag's
        // params must be RelativeLayout params.
        shoppingbagNum.setVisibility(View.GONE);
        shoppingbagTime.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shoppingbagLy.getLayoutParams();
        layoutParams.width = JPUtils.getInstance().dip2px(mActivity, 56);
        shoppingbagLy.setLayoutParams(layoutParams);
    }
}
