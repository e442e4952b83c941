/*
 * A ListView that adds a pull-down refresh header and a load-more footer. In onTouchEvent, finger
 * movement drives a small state machine (pull, release, refreshing, done). changeHeaderViewByState
 * sets the header's look for each state, and the header's top padding sets how much of it shows.
 * Releasing past the threshold calls OnRefreshListener. The view is its own scroll listener,
 * wrapped in PauseOnScrollListener: onScroll records the first visible index that the touch logic
 * depends on, and onScrollStateChanged calls OnLoadListener when scrolling stops near the end.
 * Callers close each cycle with onRefreshComplete or onLoadComplete, and switch the footer between
 * loading and end text with isEnd or unEnd.
 */
package com.pelvolin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Header states. state starts at DONE and changes only in onTouchEvent, onRefreshComplete and
	 * pageScroll; a pull is ignored while state is REFRESHING or LOADING.
	 */
	private static final int RELEASE_To_REFRESH = 0;

	private static final int PULL_To_REFRESH = 1;

	private static final int REFRESHING = 2;

	private static final int DONE = 3;

	private static final int LOADING = 4;

	private static final int RATIO = 2;// 实际的padding的距离与界面上偏移距离的比例

	private LayoutInflater inflater;

	private View headView;



	private TextView tipsTextview;

	private ImageView head_arrowImageView;
	private ImageView mHeaderTopIcon;// 顶部icon
	private View bottomView;// 滑动到底部时显示的试图
	private TextView bottomTips;// 到底部提示
	private TextView bottomMoreTips;// 更多...
	private ProgressBar bprogressBar;// 到底部的加载进度
	private boolean isLoading;// 是否正在加载更多
	private ProgressBar hprogressBar;

	private RotateAnimation mFlipAnimation;

	private RotateAnimation mReverseFlipAnimation;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;

	/**
	 * Measured height of the whole header; a top padding of minus this value hides the header
	 * fully above the list.
	 */
	private int headContentHeight;

	/**
	 * Y position where the current pull began; the pull distance is tempY - startY.
	 */
	private int startY;

	/**
	 * Set by onScroll; pulling only starts at index 0, and direction reports only happen away from
	 * it.
	 */
	private int firstItemIndex;

	private int state;

	/**
	 * Set when a drag falls back from release to pull, so the arrow plays the reverse flip once;
	 * changeHeaderViewByState and the end of the gesture clear it.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private onScrollDirectionListener scrollDirectionListener;// scroll滑动事件返回false为上滑，true为下滑

	private Context mContext;
	private ConfigPrefs prefs;

	/**
	 * Read in init right after initHead has measured the header, so it holds the icon's measured
	 * height.
	 */
	private int LOGOHEIGHT;// 头部图的高度
	
	private float downX = 0;// 手指按下x坐标
	
	private int pageSize = 20;//分页页码大小

	/**
	 * 判断是否开启下拉刷新功能
	 * */
	private boolean isRefreshable = false;

	/**
	 * 设置是否开起加载更多数据
	 * */
	private boolean loadEnable = false;

	/**
	 * 判断数据的末尾
	 * */
	private boolean isloadFull = false;

	private boolean footerTipsVisi = true;
	private int footerTextResId = 0;
	private int footerTipsResId = 0;
	
	/**
	 * Subtracted from the top of the first list row before that value is compared with the release
	 * threshold.
	 */
	private int distance = 0;

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	/**
	 * init must run before initBootom, because initBootom uses the inflater that init creates, and
	 * this order also adds the header before the footer.
	 */
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		prefs = ConfigPrefs.getInstance(mContext);
		init();
		initBootom(context);
	}

	/**
	 * Setting a listener also turns pulling on; initHead leaves it off, so without this or
	 * setIsOnRefresh(true) pulls are ignored.
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	public void setIsOnRefresh(boolean isOnRefresh) {
		this.isRefreshable = isOnRefresh;
	}

	public void setIsOnLoad(boolean isOnLoad) {
		this.loadEnable = isOnLoad;
	}

	/**
	 * Also turns load-more on; loading stays off until this or setIsOnLoad(true) is called.
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		loadEnable = true;
	}

	public void setOnScrollDirectionListener(
			onScrollDirectionListener scrollDirectionListener) {
		this.scrollDirectionListener = scrollDirectionListener;
	}

	/**
	 * Turning loading off removes the footer view, and turning it back on does not add it again.
	 */
	public void setOnLoadEnable(boolean load) {
		this.loadEnable = load;
		if (!load) {
			removeFooterView(bottomView);
		}
	}
	
	/**
	 * 设置刷新的视图距离顶部的距离
	 * @param distance
	 */
	public void addPullDownDistance(int distance){
		this.distance = distance;
		
	}

	/**
	 * Marks the data as used up, so onScrollStateChanged stops calling onLoad until unEnd clears
	 * the flag, and shows the end text in the footer.
	 */
	public void isEnd() {
		this.isloadFull = true;
		setBottomContent(true);
	}

	public void isEnd(boolean isShow) {
		this.isloadFull = true;
		setBottomContent(isShow);
	}

	public void unEnd() {
		this.isloadFull = false;
		setBottomContent(true);
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}

	/**
	 * 刷新完数据的恢复动作
	 * */
	public void onRefreshComplete() {
		// Returns the header to DONE, which hides it through the padding, and resets the footer;
		// isloadFull is left as it was.
		state = DONE;
		isLoading = false;
		changeHeaderViewByState();
		setBottomContent(true);
	}

	/**
	 * 加载更多完数据后恢复动作
	 * */
	public void onLoadComplete() {
		isLoading = false;
		setBottomContent(true);
	}

	/**
	 * A string resource shown as the footer's end text; 0 means the default text, whose visibility
	 * then follows isShow.
	 */
	public void setTextData(int textData) {
		this.footerTextResId = textData;
	}

	public void setFooterTipsVisible(boolean tipsVisible, int textid) {
		this.footerTipsVisi = tipsVisible;
		this.footerTipsResId = textid;
	}

	private void init() {
		// Each arrow flip turns the arrow 180 degrees about its centre in 250 ms, and fillAfter
		// keeps the final angle until clearAnimation.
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

		// The icon already has a measured height, because measureView in initHead measured the
		// header that contains it.
		LOGOHEIGHT = mHeaderTopIcon.getMeasuredHeight();
	}

	private void initHead() {

		headView = (LinearLayout) inflater.inflate(R.layout.refresh_head, null);

		mHeaderTopIcon = (ImageView) headView.findViewById(R.id.head_top_icon);

		head_arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);

		hprogressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);

		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);

		// If a local picture path is stored, the bitmap is scaled to the screen width; if it
		// cannot be loaded, the icon keeps whatever the layout gives it.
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
		measureView(headView);

		headContentHeight = headView.getMeasuredHeight();

		// Starts fully hidden. addHeaderView with false makes the header not selectable.
		topPadding(-headContentHeight);
		addHeaderView(headView, null, false);
		// Image loading is paused during both touch scrolling and flings, and every scroll event
		// is still passed on to this view.
		setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, this));

		state = DONE;

		isRefreshable = false;

	}

	/**
	 * Scales both sides by the same factor, so the width matches the screen width Utils reports: a
	 * 360-pixel-wide bitmap on a 1080-pixel screen gets a factor of 3, and its height triples too.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, Context context) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = Utils.getInstance().getWidth(context) / width;
		float scaleHeight = scaleWidth;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * The footer has a fixed height of 50 dp, and its progress bar stays visible until
	 * setBottomContent changes it.
	 */
	private void initBootom(Context context) {
		bottomView = (LinearLayout) inflater.inflate(R.layout.list_bottom, null);
		bprogressBar = (ProgressBar) bottomView
				.findViewById(R.id.bottom_progressBar);
		bottomTips = (TextView) bottomView
				.findViewById(R.id.bottom_tipsTextView);
		bottomMoreTips = (TextView) bottomView
				.findViewById(R.id.bottom_refresh_tips);
		bprogressBar.setVisibility(View.VISIBLE);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				Utils.getInstance().dip2px(context, 50));
		bottomView.setLayoutParams(params);
		addFooterView(bottomView, null, false);// 添加一个脚布局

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

	// 用于判断滑动到第一个位置
	@Override
	@SuppressLint("NewApi")
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visiableItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisiableItem;
		//当第一个数Item显示出来之后，是否将ListView显示为边界深颜色
        if (firstVisiableItem == 0) {
			Utils.getInstance().setOverScrollMode(view);
		}
	}

	/**
	 * isShow matters only when the end has been reached and no custom footer text is set.
	 */
	private void setBottomContent(boolean isShow) {
		// When at the end, the progress bar is hidden and the end texts are shown; otherwise the
		// loading label and progress bar are shown and the extra tip is hidden.
		if (isloadFull) {
			bprogressBar.setVisibility(View.GONE);
			if (footerTextResId != 0) {
				bottomTips.setText(footerTextResId);
			} else {
				if (isShow) {
					bottomTips.setText(R.string.refresh_bottom_text);
					bottomTips.setVisibility(View.VISIBLE);
				} else {
					bottomTips.setVisibility(View.GONE);
				}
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
		} else {
			bottomTips.setVisibility(View.VISIBLE);
			if (Utils.getInstance().isNetWorkAvailable(mContext)) {
				bprogressBar.setVisibility(View.VISIBLE);
				bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
				bottomMoreTips.setVisibility(View.GONE);
			} else {
				bprogressBar.setVisibility(View.VISIBLE);
				bottomTips.setText(R.string.pull_to_refresh_footer_refreshing_label);
				bottomMoreTips.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Created on the thread that builds the view and posts to that thread's looper.
	 */
	Handler handler = new Handler();
	Runnable idleDirectionRunnable = new Runnable() {

		@Override
		public void run() {
			if (scrollDirectionListener != null) {
				scrollDirectionListener.onDirection(true);
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// After 4 seconds of idle, direction true is reported, and any new scroll cancels the
		// pending call.
		if (scrollState == SCROLL_STATE_IDLE) {
			// Each idle state posts the runnable again; only a non-idle state removes pending
			// posts.
			handler.postDelayed(idleDirectionRunnable, 4000);
		}else{
			handler.removeCallbacks(idleDirectionRunnable);
		}
		if (loadEnable) {
			// The count includes the header and footer. For example, with 1 header, 20 items and 1
			// footer the count is 22, so a last visible position of 21 or 20 triggers a load.
			// isLoading is set before onLoad, so later idle events do nothing until
			// onLoadComplete.
			if (firstItemIndex != 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& (view.getLastVisiblePosition() == view.getCount() - 1 || view
							.getLastVisiblePosition() == view.getCount() - 2)
					&& !isLoading && !isloadFull) {
				// 加载更多
				isLoading = true;
				onLoad();
			}
		}
	}

	/**
	 * Last Y used for the direction delta; it is reset on every down event, both here and in
	 * onTouchEvent.
	 */
	private int mLastY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Records where the finger went down, for the direction delta and the angle check in
		// onTouchEvent, and leaves interception to ListView.
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			downX = ev.getX();
			downY = ev.getY();
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	private float downY = 0;

	@Override
	@SuppressLint("NewApi")
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		int x = (int) event.getX();
		// mLastY moves on every move event, so a reading needs more than 10 pixels between two
		// events; slower drags report nothing.
		if (scrollDirectionListener != null && firstItemIndex != 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				int deltaY = y - mLastY;
				if (Math.abs(deltaY) > 10) {// 当滚动距离大于阀值时才出发scrollListener回调接口
					if (deltaY > 0) {// 下滑
						scrollDirectionListener.onDirection(true);
					} else {// 上滑
						scrollDirectionListener.onDirection(false);
					}
				}
				mLastY = y;
				break;
			}
		}
		if (isRefreshable) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY is recorded only if the list is at the top when the finger goes down.
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				return super.onTouchEvent(event);
			case MotionEvent.ACTION_CANCEL:
				JPLog.e("", ">>>>>>>>>>>>>>>");
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If the list reaches the top partway through a drag, the pull is measured from
				// this point on.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}

				if (state != REFRESHING && isRecored && state != LOADING) {
					// 横纵移动比小于tan(70°)时才算头部下拉
					if (downY != y
							&& (Math.abs(downX - x) / Math.abs(downY - y) < Math.tan(Math
									.toRadians(70)))) {
						// Child 1 is the row below the header while the list sits at the top; if
						// there is no such child, the exception leaves the value at 0.
						int firstChildMoveY = 0;
						try {
							firstChildMoveY = getChildAt(1).getTop() - distance;
						} catch (Exception e) {
						}
						// The threshold is headContentHeight - LOGOHEIGHT + 20. For example, a
						// 200-pixel header with a 120-pixel icon gives 100. Dropping below it goes
						// back to pull; dragging above startY ends the pull.
						if (state == RELEASE_To_REFRESH) {
							setSelection(0);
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

						// Any downward drag from startY starts a pull.
						if (state == DONE) {
							if (tempY - startY > 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}

						if (state == PULL_To_REFRESH
								|| state == RELEASE_To_REFRESH) {
							// Only half the drag distance is applied: a 200-pixel header dragged
							// 100 pixels gets padding -200 + 50 = -150.
							topPadding(-headContentHeight + (tempY - startY)
									/ RATIO);
						}
					}
				}

				return super.onTouchEvent(event);
			case MotionEvent.ACTION_UP:
				break;

			default:
				return super.onTouchEvent(event);
			}

			// Reached on both ACTION_UP and ACTION_CANCEL, so either one ends the gesture.
			// Releasing past the threshold starts the refresh, releasing short of it hides the
			// header, releasing during a refresh keeps its header, and isRecored is cleared so the
			// next gesture records a new startY.
			if (state == REFRESHING || state == LOADING) {
				changeHeaderViewByState();
			} else if (state == PULL_To_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			} else if (state == RELEASE_To_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				onRefresh();
			}
			isRecored = false;
			isBack = false;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only the top padding changes; the other sides keep their current values.
	 */
	private void topPadding(int topPadding) {
		headView.setPadding(headView.getPaddingLeft(), topPadding,
				headView.getPaddingRight(), headView.getPaddingBottom());
		headView.invalidate();
	}

	/**
	 * Only REFRESHING and DONE set the padding here; during a pull, onTouchEvent sets it.
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			hprogressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_arrowImageView.clearAnimation();
			head_arrowImageView.startAnimation(mFlipAnimation);
			tipsTextview.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_To_REFRESH:
			hprogressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_arrowImageView.clearAnimation();

			if (isBack) {
				isBack = false;
				head_arrowImageView.clearAnimation();
				head_arrowImageView.startAnimation(mReverseFlipAnimation);

				tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			} else {
				tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			}
			break;
		case REFRESHING:
			// Leaves the header visible except for the icon's height; for example, 200 - 120 shows
			// 80 pixels.
			topPadding(-LOGOHEIGHT);
			hprogressBar.setVisibility(View.VISIBLE);
			head_arrowImageView.clearAnimation();
			head_arrowImageView.setVisibility(View.GONE);

			tipsTextview.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			topPadding(-headContentHeight);
			head_arrowImageView.clearAnimation();
			head_arrowImageView.setImageResource(R.drawable.pull_refresh_top);
			hprogressBar.setVisibility(View.GONE);

			tipsTextview.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	/**
	 * Forces the header back to DONE and hides it, whatever the current state.
	 */
	public void pageScroll() {
		state = DONE;
		changeHeaderViewByState();
	}

	/**
	 * A positive layout height is measured exactly; otherwise the height is UNSPECIFIED, so a
	 * wrap_content header gets its natural height for headContentHeight.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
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

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public interface onScrollDirectionListener {
		/**
		 * 列表滑动方向 dis:false为上滑，true为下滑
		 */
		public void onDirection(boolean dis);
	}

}//end
