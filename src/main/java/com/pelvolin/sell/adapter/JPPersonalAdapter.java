/*
 * Shows personal-center entries in a list, one inflated row per entry, with each row filled by a
 * DynamicPresoaalView from its JPPersonalCenterBean. While rows are built, the adapter remembers
 * the last row that exposes a shopping-time TextView and that row's position, and callers read
 * both through the getters. The inner countdown timer writes its tick and finish text into that
 * remembered TextView.
 */
package com.pelvolin.sell.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.mama.R;
import com.pelvolin.sell.bean.JPPersonalCenterBean;
import com.pelvolin.sell.view.DynamicPresoaalView;
import com.pelvolin.util.JPLog;

import java.util.List;

public class JPPersonalAdapter extends BaseAdapter {

	private Context mContext;
	private List<JPPersonalCenterBean> list;

	/**
	 * Holds the shopping-time view from the most recently built row that had one; it stays null
	 * until such a row is built.
	 */
	private TextView userShoppingTime;
	public TextView getUserShoppingTime() {
		return userShoppingTime;
	}

	private int shoppingPositon;
	public int getShoppingPositon() {
		return shoppingPositon;
	}

	public JPPersonalAdapter(Context context, List<JPPersonalCenterBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		// Each call inflates a new row and leaves convertview unused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.jp_user_presonal_center_item, null);
		DynamicPresoaalView personalView = (DynamicPresoaalView) view.findViewById(R.id.jp_personal_center_item);
		personalView.initView(list.get(position));
		TextView time = personalView.getUserShoppingTime();
		// Rows without a shopping-time view leave the stored view and position unchanged.
		if (time != null) {
			userShoppingTime = time;
			JPLog.e("Position","position="+position);
			shoppingPositon = position;
		}
		return view;
	}

	public void setList(List<JPPersonalCenterBean> list) {
		this.list = list;
	}
	
	class MyCount extends CountDownTimer {

		int pos;
		public MyCount(long millisInFuture, long countDownInterval, int pos) {
			super(millisInFuture, countDownInterval);
			this.pos = pos;
			}

		@Override
		public void onFinish() {
			userShoppingTime.setText("finish") ;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds by integer division, so 12500 ms remaining shows as 12.
			userShoppingTime.setText("请等待30秒("+(millisUntilFinished/1000L)+")...");
		}

	}
	

}
