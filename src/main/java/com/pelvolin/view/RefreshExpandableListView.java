/*
 * An ExpandableListView with a pull-down refresh header and a load-more footer. Touch moves in
 * onTouchEvent drive a header state machine (DONE, PULL_To_REFRESH, RELEASE_To_REFRESH,
 * REFRESHING), and changeHeaderViewByState shows each state by changing the header's top padding
 * and switching arrow, spinner and text. When scrolling stops at the end of the list, the load
 * listener is called. Neither feature works until its listener is set. Callers must then call
 * onRefreshComplete or onLoadComplete, because REFRESHING and isLoading block new triggers until
 * those calls. isEnd and unEnd switch the footer between a loading spinner and an all-loaded
 * message.
 */
package com.pelvolin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * Registers itself, wrapped in a PauseOnScrollListener, as the scroll listener so it can track the
 * first visible item and detect reaching the bottom.
 */
public class RefreshExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {
	// 实际的padding的距离与界面上偏移距离的比例
	private static final int RATIO = 2;

	/**
	 * Header states. state starts at DONE, and LOADING is only ever tested alongside REFRESHING.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	/**
	 * Measured height of the top icon. REFRESHING uses a top padding of -LOGOHEIGHT, and the
	 * release threshold subtracts it from the header height.
	 */
	private int LOGOHEIGHT;

	private LayoutInflater inflater;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	private ImageView head_arrowImageView;
	private ImageView mHeaderTopIcon;
	private ProgressBar hprogressBar;

	private ProgressBar bprogressBar;

	private View headView;
	private View bottomView;

	private TextView tipsTextview;
	private TextView bottomTips;
	private TextView bottomMoreTips;

	/**
	 * Full measured header height. A top padding of -headContentHeight hides the header
	 * completely.
	 */
	private int headContentHeight;

	/**
	 * Y where pull tracking began, set once per gesture while isRecored is true. The pull distance
	 * is the current y minus this value.
	 */
	private int startY;

	private boolean isRecored;

	private int state;

	/**
	 * Set when a drag goes back from release to pull, so the arrow plays the reverse flip.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	private boolean isLoading;

	/**
	 * Updated in onScroll. A value of 0 means the header row is first, which is required before a
	 * pull can start.
	 */
	private int firstItemIndex;
	/**
	 * Recorded on ACTION_DOWN in onInterceptTouchEvent and used for the drag-angle test.
	 */
	private float downY, downX = 0;
	private int pageSize = 20;

	private boolean isRefreshable = false;// 是否开启刷新功能

	private boolean loadEnable = false;// 是否开启加载更多功能
	private boolean isloadFull = false;// 是否加载结束
	private boolean footerTipsVisi = true;// 底部提示显示
	private int footerTextResId = 0;// 底部加载完成提示语
	private int footerTipsResId = 0;// 刷新提示语
	private Context mContext;

	private ConfigPrefs prefs;

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// This is the only place pulling gets enabled, since initHead clears isRefreshable.
		isRefreshable = true;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		loadEnable = true;
	}

	/**
	 * 底部加载更多开关
	 * 
	 * @param load
	 *            false - 关闭
	 */
	public void setOnLoadEnable(boolean load) {
		// Turning loading off removes the footer, but turning it back on only sets the flag and
		// does not add the footer again.
		this.loadEnable = load;
		if (!load) {
			removeFooterView(bottomView);
		}
	}

	/**
	 * 列表已经全部加载的状态，当后台数据为空时需要调用
	 */
	public void isEnd() {
		// From now on onScrollStateChanged fires no load until unEnd is called.
		isloadFull = true;
		setBottomContent();
	}

	/**
	 * 重置标记当前已在底部
	 */
	public void unEnd() {
		isloadFull = false;
		setBottomContent();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public RefreshExpandableListView(Context context) {
		super(context);
		this.mContext = context;
		// prefs must be set before init, because initHead reads the header image path from it.
		// init must run before initBottom, which uses the inflater that init creates.
		prefs = ConfigPrefs.getInstance(mContext);
		init();
		initBottom(context);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		prefs = ConfigPrefs.getInstance(mContext);
		init();
		initBottom(context);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		prefs = ConfigPrefs.getInstance(mContext);
		init();
		initBottom(context);
	}

	/**
	 * 刷新完成，从标题面消逝
	 * 
	 */
	public void onRefreshComplete() {
		// Hides the header and also clears isLoading, so a refresh re-enables bottom loading.
		state = DONE;
		isLoading = false;
		changeHeaderViewByState();
		setBottomContent();
	}

	/**
	 * 获取更多数据完成，从标题面消逝
	 * 
	 */
	public void onLoadComplete() {
		// Must follow every onLoad, or isLoading stays true and no further loads fire.
		isLoading = false;
		setBottomContent();
	}

	/**
	 * 设置文字提示
	 * 
	 * @param resId
	 */
	public void setTextData(int resId) {
		footerTextResId = resId;
	}

	public void setFooterTipsVisible(boolean footerTipsVisi, int resId) {
		this.footerTipsVisi = footerTipsVisi;
		footerTipsResId = resId;
	}

	private void init() {
		// The arrow turns to -180 degrees about its centre when entering release, and the reverse
		// animation turns it back. setFillAfter keeps the final angle.
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		inflater = LayoutInflater.from(getContext());
		initHead();
		// Valid here because measureView(headView) in initHead already measured the icon along
		// with the header.
		LOGOHEIGHT = mHeaderTopIcon.getMeasuredHeight();
	}

	/**
	 * 初始化头部内容
	 */
	private void initHead() {
		headView = (LinearLayout) inflater.inflate(R.layout.refresh_head, null);
		mHeaderTopIcon = (ImageView) headView.findViewById(R.id.head_top_icon);
		head_arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		hprogressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// A stored image path is loaded and scaled to screen width. If loading or scaling yields
		// null, the icon keeps its layout default. The default background is used only when no
		// path is stored.
		if (!TextUtils.isEmpty(prefs.getDropdownpic())) {
			Bitmap bm = JPImageUtil.getBitmapFromLocal(prefs.getDropdownpic());
			if (bm != null) {
				bm = zoomImage(bm, mContext);
			}
			if (bm != null) {
				mHeaderTopIcon.setImageBitmap(bm);
			}
		} else {
			mHeaderTopIcon
					.setBackgroundResource(R.drawable.ic_refresh_head_top_icon);
		}

		// The header has not been laid out yet, so it is measured by hand to get its height, then
		// hidden with negative padding.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		topPadding(-headContentHeight);
		addHeaderView(headView, null, false);

		// The wrapper lets ImageLoader pause during touch scrolls and flings, while still passing
		// callbacks to this class's onScroll and onScrollStateChanged.
		setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));

		state = DONE;
		isRefreshable = false;
	}
	 /**
	 * 缩放背景图片
	 * @param bgimage
	 * @param context
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, Context context) {
	 	// Scales both axes by screenWidth/width so the width fills the screen. For example, a
	 	// 540x200 image on a 1080-pixel screen gets scale 2 and becomes 1080x400.
	 	float width = bgimage.getWidth();
	 	float height = bgimage.getHeight();
	 	// 创建操作图片用的matrix对象
	 	Matrix matrix = new Matrix();
	 	// 计算缩放比例
	 	float scaleWidth = (Utils.getInstance().getWidth(context)) / width;
	 	float scaleHeight = scaleWidth;
	 	// 设置缩放比例
	 	matrix.postScale(scaleWidth, scaleHeight);
	 	// 建立新的bitmap，其内容是对原bitmap的缩放后的图
	 	Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
	 			(int) height, matrix, true);
	 	return bitmap;
	}

	private void initBottom(Context context) {
		bottomView = (LinearLayout) inflater
				.inflate(R.layout.list_bottom, null);

		bprogressBar = (ProgressBar) bottomView
				.findViewById(R.id.bottom_progressBar);
		bottomTips = (TextView) bottomView
				.findViewById(R.id.bottom_tipsTextView);
		bottomMoreTips = (TextView) bottomView
				.findViewById(R.id.bottom_refresh_tips);

		bprogressBar.setVisibility(View.VISIBLE);

		// The footer row has a fixed height of 50dp.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, Utils.getInstance().dip2px(
						context, 50));
		bottomView.setLayoutParams(params);

		addFooterView(bottomView, null, false);
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void onLoad() {
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visiableItemCount, int totalItemCount) {
		// Positions include the header, so 0 means the refresh header row is first.
		firstItemIndex = firstVisiableItem;
		if (firstVisiableItem == 0) {
			Utils.getInstance().setOverScrollMode(view);
		}
	}

	/**
	 * 设置底部文本内容
	 */
	private void setBottomContent() {
		// Finished list: the spinner is hidden and the custom or default end text is shown, with
		// the extra tips line only if footerTipsVisi is true.
		if (isloadFull) {
			bprogressBar.setVisibility(View.GONE);
			if (footerTextResId != 0) {
				bottomTips.setText(footerTextResId);
			} else {
				bottomTips.setText(R.string.refresh_bottom_text);
			}
			if (footerTipsVisi) {
				bottomMoreTips.setVisibility(View.VISIBLE);
				if (footerTipsResId != 0) {
					bottomMoreTips.setText(footerTipsResId);
				} else {
					bottomMoreTips.setText(R.string.refresh_bottom_tips);
				}
			} else {
				bottomMoreTips.setVisibility(View.GONE);
			}
			return;
		}

		// Not finished: the footer shows the spinner and loading label and hides the extra tips
		// line.
		if (Utils.getInstance().isNetWorkAvailable(mContext)) {
			bprogressBar.setVisibility(View.VISIBLE);
			bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
			bottomMoreTips.setVisibility(View.GONE);
		} else {
			bprogressBar.setVisibility(View.VISIBLE);
			bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);//网络未连接
			bottomMoreTips.setVisibility(View.GONE);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadEnable) {
			// No load is fired while the first row is at the top, so a list that starts at
			// position 0 never loads from here.
			if (firstItemIndex == 0) {
				return;
			}

			// Fires when scrolling goes idle with the last or second-to-last position visible.
			// Counts include the header and footer, so with getCount() 23 a last visible position
			// of 22 or 21 qualifies.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& (view.getLastVisiblePosition() == view.getCount() - 1 || view
							.getLastVisiblePosition() == view.getCount() - 2)
					&& !isLoading && !isloadFull) {
				isLoading = true;
				onLoad();
			}
		}
	}

	/**
	 * Records the touch-down point here, because a child may take ACTION_DOWN so that
	 * onTouchEvent never sees it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event)
			throws ArrayIndexOutOfBoundsException {
		int y = (int) event.getY();
		int x = (int) event.getX();

		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull starts only at the top. ACTION_MOVE can also start one if the list
				// reached the top after the touch went down.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_CANCEL:// 取消时与抬起同样处理
				JPLog.e("", ">>>>>>>>>>>>>>>");
			// ACTION_CANCEL falls through to here.
			case MotionEvent.ACTION_UP:
				// Lifting the finger during a refresh keeps it running and its header shown.
				if (state == REFRESHING || state == LOADING) {// 重新计算并设置headerview的topPadding，漏斗滚动条
					changeHeaderViewByState();
				} else if (state == PULL_To_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				}

				// Checked after the branch above, so releasing in RELEASE starts a refresh, while
				// releasing in PULL snaps the header shut.
				if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				}
				isRecored = false;
				isBack = false;
				break;

			case MotionEvent.ACTION_MOVE:

				int tempY = (int) event.getY();

				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}

				// The downY != y check keeps the ratio below from dividing by zero.
				if (state != REFRESHING && isRecored && state != LOADING
						&& downY != y) {
					// Accepts only drags within 70 degrees of vertical, where |dx|/|dy| < tan 70°
					// ≈ 2.75. For example, dx 100 and dy 50 give 2 and pass.
					if (Math.abs(downX - x) / Math.abs(downY - y) < Math.tan(Math.toRadians(70))) {
						int firstChildMoveY = 0;
						try {
							// The child after the header tracks how far the header is pulled open.
							// If it is missing, the exception is swallowed and the value stays 0.
							firstChildMoveY = getChildAt(1).getTop();
						} catch (Exception e) {
						}

						if (state == RELEASE_To_REFRESH) {
							// Pins the list at the top while the header padding grows.
							setSelection(0);

							// For example, with header 200 and logo 120 the threshold is 100 px.
							// Going back below it returns to PULL.
							if (firstChildMoveY < headContentHeight
									- LOGOHEIGHT + 20) {
								state = PULL_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}

						if (state == PULL_To_REFRESH) {
							setSelection(0);

							if (firstChildMoveY >= headContentHeight
									- LOGOHEIGHT + 20) {
								state = RELEASE_To_REFRESH;
								changeHeaderViewByState();
							} else if (tempY - startY <= 0) {
								state = DONE;
								changeHeaderViewByState();
							}
						}

						if (state == DONE) {
							// Any downward movement from DONE starts a pull.
							if (tempY - startY > 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}

						if (state == PULL_To_REFRESH
								|| state == RELEASE_To_REFRESH) {
							// Padding grows at half the finger distance. With header 200 and a 120
							// px drag, padding becomes -140. Updates stop once half the distance
							// reaches the header height.
							if ((tempY - startY) / RATIO < headContentHeight) {
								topPadding((-headContentHeight + (tempY - startY) / RATIO));
							}
						}
					}
				}
				break;
			}
		}
		// Always forwards the event so normal list scrolling keeps working.
		return super.onTouchEvent(event);
	}

	// 设置头部的上边距
	private void topPadding(int topPadding) {
		// Only the top padding changes. A negative value hides that much of the header.
		headView.setPadding(headView.getPaddingLeft(), topPadding,
				headView.getPaddingRight(), headView.getPaddingBottom());
		headView.invalidate();
	}

	// 按状态设置显示的头部下拉刷新状态
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			hprogressBar.setVisibility(View.GONE);// 转轮隐藏
			tipsTextview.setVisibility(View.VISIBLE);// 提示显示
			head_arrowImageView.setVisibility(View.VISIBLE);// 箭头显示
			head_arrowImageView.clearAnimation();
			head_arrowImageView.startAnimation(mFlipAnimation);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);// 释放开始刷新
			break;
		case PULL_To_REFRESH:
			hprogressBar.setVisibility(View.GONE);// 转轮隐藏
			tipsTextview.setVisibility(View.VISIBLE);// 提示显示
			head_arrowImageView.setVisibility(View.VISIBLE);// 箭头显示
			head_arrowImageView.clearAnimation();
			if (isBack) {
				isBack = false;
				head_arrowImageView.clearAnimation();
				head_arrowImageView.startAnimation(mReverseFlipAnimation);
				tipsTextview.setText(R.string.pull_to_refresh_pull_label);// 下拉刷新
			} else {
				tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			}
			break;

		case REFRESHING:
			// Leaves the top LOGOHEIGHT pixels hidden, so the spinner and text below the icon
			// show.
			topPadding(-LOGOHEIGHT);					// 漏斗最大化大logo高
			hprogressBar.setVisibility(View.VISIBLE);	// 转轮显示
			head_arrowImageView.clearAnimation();
			head_arrowImageView.setVisibility(View.GONE);		// 箭头消失
			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);// 刷新中...
			
			break;
		case DONE:
			// Hides the header fully and resets the arrow image for the next pull.
			topPadding(-headContentHeight);
			head_arrowImageView.clearAnimation();
			head_arrowImageView.setImageResource(R.drawable.pull_refresh_top);
			hprogressBar.setVisibility(View.GONE);

			tipsTextview.setText(R.string.pull_to_refresh_pull_label);

			break;
		}
	}

	/**
	 * Forces the header closed without touching isLoading or notifying listeners.
	 */
	public void pageScroll() {
		state = DONE;
		changeHeaderViewByState();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from the layout width with a size of 0. The height is exact if
		// positive, otherwise unspecified, so a wrap_content header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
