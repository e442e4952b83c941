/*
 * Counts down with Android's CountDownTimer and, on each tick, splits the remaining time into
 * zero-padded day, hour, minute and second strings for an OnDownTimerListener. A tick is passed on
 * only when the TextView's Integer tag equals the stored position, so a reused list row ignores a
 * timer meant for another item. On finish the listener is told; without a listener the TextView is
 * hidden instead.
 */
package com.pelvolin.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class JPCountDownTimer extends CountDownTimer {

	private Context mContext;
	private TextView text;
	/**
	 * Stays -1 unless given; with no TextView the tag lookup fails and also leaves -1, so the
	 * two-argument constructor still delivers ticks.
	 */
	private int position = -1;
	private OnDownTimerListener listener;

	/**
	 * 构造函数 
	 * @param millisInFuture 总时长
	 * @param countDownInterval 计时的时间间隔
	 */
	public JPCountDownTimer(long millisInFuture, long countDownInterval) { 
		super(millisInFuture, countDownInterval);
	}

	/**
	 * @param mContext 上下文
	 * @param millisInFuture 总时长
	 * @param countDownInterval 计时的时间间隔
	 * @param tx 输出主控
	 * 构造函数 
	 */
	public JPCountDownTimer(Context mContext,long millisInFuture, long countDownInterval, TextView tx){
		super(millisInFuture, countDownInterval);
		this.mContext = mContext;
		text = tx;
	}

	/**
	 * @param mContext 上下文
	 * @param millisInFuture 总时长
	 * @param countDownInterval 计时的时间间隔
	 * @param tx 输出主控
	 * @param p 对应的listItem 
	 * 构造函数 
	 */
	public JPCountDownTimer(Context mContext,long millisInFuture, long countDownInterval, TextView tx, int p){
		super(millisInFuture, countDownInterval);
		this.mContext = mContext;
		text = tx;
		position = p;
	}

	public void setDownTimerListener(OnDownTimerListener listener){
		this.listener = listener;
	}

	/**
	 *倒计时执行结束
	 */
	@Override
	public void onFinish() {
		if(listener != null){
			listener.onDownFinish();
		}else {
			text.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 *倒计时执行
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		
		int tag = -1;
		try{
			tag = (Integer) text.getTag();
		}catch(Exception e){}
		if(tag == this.position){
			long time = millisUntilFinished ;

			long day, hour, minute, second; //天,时,分,秒

			int ss = 1000;
			int mi = ss * 60;
			int hh = mi * 60;
			int da = hh * 24;

			// Example: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, sent as "01", "01",
			// "01", "01".
			day=time / (da);

			hour=(time - day*da)/hh;

			minute=(time - day*da - hour*hh)/mi;

			second=(time - day*da- hour*hh -minute*mi)/ss;
			if(listener != null){
				listener.onDownTime(add(day), add(hour), add(minute), add(second));
			}
		}
	}

	/**
	 * Pads one-digit values to two digits; longer values pass unchanged, e.g. 5 becomes "05" and
	 * 123 stays "123".
	 */
	private String add(long num){
		String number = String.valueOf(num);
		number = (number.length()>1) ? number : ("0"+number);
		return number;
	}

	public interface OnDownTimerListener{
		public void onDownTime(String days, String hours, String minutes, String seconds);
		public void onDownFinish();
	}
}
