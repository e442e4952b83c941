/*
 * Runs one shared countdown at a time through a lazily created singleton and reports days, hours,
 * minutes and seconds as padded strings to a listener. The remaining time is kept in
 * millisInFuture, which each tick updates and finish or stop resets to zero; isDowning reads it.
 * autoStop tells the listener whether the countdown ran out on its own (true) or was ended by
 * stopDownTime (false).
 */
package com.pelvolin.sell.util;

import android.content.Context;
import android.os.CountDownTimer;

import com.pelvolin.util.JPApiPrefs;

public class DownTimerHandler {
    private static DownTimerHandler mInstance;
    private MyCountDownTimer mCountDownTimer;
    private long millisInFuture;
    private long countDownInterval = 1000;
    private boolean autoStop = true;

    /**
     * The method is synchronized so that two threads calling it at the same time cannot create two
     * instances.
     */
    public synchronized static DownTimerHandler getInstance() {
        if (mInstance == null) {
            mInstance = new DownTimerHandler();
        }
        return mInstance;
    }

    /**
     * A positive time cancels any running timer and starts a new one. A zero or negative time only
     * attaches the listener to the current timer, if there is one, and leaves the countdown
     * running.
     */
    public void postHandler(long time, OnDownTimeListener listener) {
        if (time > 0) {
            millisInFuture = time;
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            mCountDownTimer = new MyCountDownTimer(millisInFuture, countDownInterval);
            mCountDownTimer.setTimerListener(listener);
            mCountDownTimer.start();
            autoStop = true;
        } else {
            setTimerListener(listener);
        }
    }

    /**
     * Clears the stored shop-car count, then calls onFinish directly so the listener receives
     * onFinish(false) before the timer is cancelled. autoStop must be set to false before that
     * call.
     */
    public void stopDownTime(Context mContext) {
        millisInFuture = 0;
        autoStop = false;
        JPApiPrefs.getInstance(mContext).setShopCarNum(0);
        if (mCountDownTimer != null) {
            mCountDownTimer.onFinish();
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public void setTimerListener(OnDownTimeListener listener) {
        if (mCountDownTimer != null) {
            mCountDownTimer.setTimerListener(listener);
        }
    }

    /**
     * This stays true until the first finish or stop, because each tick writes the remaining time
     * back into millisInFuture.
     */
    public boolean isDowning() {
        return millisInFuture > 0;
    }

    public class MyCountDownTimer extends CountDownTimer {
        OnDownTimeListener listener;

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            millisInFuture = 0;
            if (listener != null)
                listener.onFinish(autoStop);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisInFuture = millisUntilFinished;
            long time = millisUntilFinished;
            // Example: 90061000 ms gives 1 day with 3661000 ms left, then 1 hour with 61000 ms
            // left, then 1 minute and 1 second, reported as "01","01","01","01".
            long day = time / (1000 * 60 * 60 * 24);
            long hour = (time - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minute = (time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
            long second = (time - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
            if (listener != null) {
                listener.onTick(twoDigits(day), twoDigits(hour), twoDigits(minute), twoDigits(second));
            }
        }

        public void setTimerListener(OnDownTimeListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Pads only single-digit values, so 7 becomes "07" while 100 stays "100".
     */
    private String twoDigits(long num) {
        String number = String.valueOf(num);
        if (number.length() <= 1) {
            number = "0" + number;
        }
        return number;
    }

    public interface OnDownTimeListener {
        void onFinish(boolean autoStop);

        void onTick(String day, String hour, String minute, String seconds);
    }
}
