/*
 * Shows a full-screen popup with a side panel that lists a JPCategoryFilter's items and marks the
 * selected one. The constructor builds the window and the list; setMainLy stores the anchor view
 * and shows the popup at once. Every close runs through finishPopupWindow: the close animation
 * hides the dim background when it starts and dismisses the window when it ends. Choosing a
 * different item updates the marks, then, after the close animation's length, sends the position
 * to the host if it is a JPSortListActivity.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPBaseAdapter;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.mama.R;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.util.JPUtils;

public class SortFilterMenu implements View.OnClickListener {
	private TextView cancelBtn;
	private PopupWindow popupWin;
	private LinearLayout content;
	private View bgView;
	private Animation openAnim;
	private Animation closeAnim;
	private View mainLy;
	private ListView mListView;
	private TextView mTextView;
	private MyAdapter adapter;
	/**
	 * The chosen index; the item click handler compares it with the tapped row, and the Runnable
	 * reads it when it reports to the host.
	 */
	private int selPosition = 0;
	private Activity mContext;
	private JPCategoryFilter filter;

	public SortFilterMenu(Activity activity, int selPosition, JPCategoryFilter filter) {
		this.mContext = activity;
		this.selPosition = selPosition;
		this.filter = filter;
		initPopupWindow();
	}

	public void setMainLy(View mainLy) {
		this.mainLy = mainLy;
		showPopupWin();
	}

	/**
	 * Uses the anchor stored by setMainLy and shows at the right edge with no offset; the panel
	 * slides in and the background appears.
	 */
	public void showPopupWin() {
		if (popupWin != null) {
			popupWin.showAtLocation(mainLy, Gravity.RIGHT, 0, 0);
			openPopupWindowAnim();
			bgView.setVisibility(View.VISIBLE);

		}
	}

	private void initPopupWindow() {
		View menuView = LayoutInflater.from(mContext).inflate(
				R.layout.sort_filter_menu, null);
		popupWin = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		popupWin.setOutsideTouchable(true);
		popupWin.setBackgroundDrawable(new BitmapDrawable());

		content = (LinearLayout) menuView.findViewById(R.id.pop_content_view);
		// Taps on the panel match no case in onClick, so they do nothing; only the background and
		// the cancel button close the popup.
		content.setOnClickListener(this);
		bgView = menuView.findViewById(R.id.pop_bg);
		bgView.setOnClickListener(this);
		cancelBtn = (TextView) menuView.findViewById(R.id.sort_filter_btn);
		cancelBtn.setOnClickListener(this);
		mTextView = (TextView) menuView.findViewById(R.id.sort_filter_title);
		mListView = (ListView) menuView.findViewById(R.id.sort_filter_list);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content
				.getLayoutParams();
		// The panel is 250/320 of the screen width in integer maths: 1080 × 250 / 320 = 843.
		params.width = JPUtils.getInstance().getWidth(mContext) * 250 / 320;
		content.setLayoutParams(params);
		// 显示动画
		openAnim = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
		openAnim.setFillAfter(true);
		closeAnim = AnimationUtils
				.loadAnimation(mContext, R.anim.push_right_out);
		// fillAfter keeps the panel at its end position until the window is dismissed.
		closeAnim.setFillAfter(true);
		closeAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dismiss is posted, so it runs after this animation callback has returned.
				new Handler().post(new Runnable() {
					public void run() {
						popupWin.dismiss();
					}
				});
			}
		});

		// The title and adapter are set only when a filter is given.
		if (filter != null) {
			mTextView.setText(this.filter.getTitle());
			adapter = new MyAdapter(mContext, this.filter, selPosition);
			mListView.setAdapter(adapter);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the already-selected row only closes the popup. A new choice is sent to
				// the host after a delay equal to the close animation, so the panel has finished
				// animating out.
				if (selPosition != position) {
					selPosition = position;
					adapter.setSelectedPosition(position);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mContext instanceof JPSortListActivity) {
								((JPSortListActivity) mContext)
										.setFilterPosition(selPosition);
							}
						}
					}, closeAnim.getDuration());
				}
				finishPopupWindow();
			}

		});
	}

	private void openPopupWindowAnim() {
		content.clearAnimation();
		content.startAnimation(openAnim);
	}

	public void finishPopupWindow() {
		content.clearAnimation();
		content.startAnimation(closeAnim);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pop_bg:
		case R.id.sort_filter_btn:
			finishPopupWindow();
			break;
		}
	}

	/**
	 * Lists the filter's items in order and marks the row at mSelectPosition with the selected
	 * icon.
	 */
	private class MyAdapter extends JPBaseAdapter {
		private JPCategoryFilter filter;

		final class HolderView {
			public TextView text;
			public ImageView img;
		}

		private int mSelectPosition;

		// 设置选中的position,并通知刷新
		public void setSelectedPosition(int item) {
			mSelectPosition = item;
			notifyDataSetChanged();
		}

		public MyAdapter(Activity cx, JPCategoryFilter filter, int item) {
			mContext = cx;
			this.filter = filter;
			layoutInflater = LayoutInflater.from(mContext);
			mSelectPosition = item;
		}

		@Override
		public int getCount() {
			return filter.getFilterItem().size();
		}

		@Override
		public Object getItem(int position) {
			return filter.getFilterItem().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			// Views are inflated and looked up once per row view, then stored in its tag for
			// reuse.
			if (convertView == null) {
				holder = new HolderView();
				convertView = layoutInflater.inflate(
						R.layout.item_sort_filter, null);
				holder.text = (TextView) convertView
						.findViewById(R.id.filter_text);
				holder.img = (ImageView) convertView
						.findViewById(R.id.filter_img);

				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.text.setText(filter.getFilterItem().get(position).getTitle());
			if (position == mSelectPosition) {
				holder.img.setImageResource(R.drawable.ic_filter_selected);
			} else {
				holder.img.setImageResource(R.drawable.ic_filter_unselected);
			}
			return convertView;
		}
	}
}
