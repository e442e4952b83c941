/*
 * Shows a horizontally scrolling row of text tabs with an animated underline cursor, kept in step
 * with an optional ViewPager. setParams stores its inputs, measures each label to size the tabs,
 * builds the tab views, sizes the cursor from tab 0 and selects tab 0, then registers itself as
 * the pager's page-change listener. A tab click or a page change goes through onPageSelected,
 * which notifies the listeners and recolours the tabs. It then posts setTabAnimation, which
 * scrolls the strip and slides and stretches the cursor. The view stays hidden until setParams
 * gets at least one label.
 */
package com.pelvolin.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.R;
import com.pelvolin.util.JPUtils;

public class ViewPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context mContext;
    private LinearLayout tabLy;
    private ImageView cursor;
    private RelativeLayout[] tabArr;
    private ViewPager mViewPager;
    private OnVPICommonListener mOnVPICommonListener;
    private OnRedHotListener mOnRedHotListener;

    private int tabSpacing, cursorPadding, tabLength;// -tab的间距，光标的比tab两边宽多少px -tab数量
    private int[] tabTextWidthArr;// -每个tab文字宽度

    private String[] tabTexts;// -文字提示的数组

    private int mTextColor = getResources().getColor(R.color.common_grey_66);// -text颜色
    private float mTextSize = 13;// -text字体大小
    /**
     * Both start values carry over between animations; because fill-after keeps the cursor drawn
     * at its last end values, each new animation starts where the previous one stopped instead of
     * jumping back.
     */
    private float fromTransX;// -存放光标最后的移动距离，作为下一次动画的起点
    private float fromScaleX = 1.0F;// -存放光标最后的缩放，作为下一次动画的起点
    /**
     * Width of tab 0's text plus cursorPadding; the cursor's layout width stays at this value, and
     * every other tab's width is reached by scaling relative to it.
     */
    private int baseCursorWidth;// -光标的基准宽度
    private int currTabPosition;// -当前tab位置
    private int diviceWidth;// -当前屏幕的宽度
    private Boolean autoArrange = true;//-是否自动排版

    /**
     * Created with the view, so posted animations run on the looper of the thread that constructed
     * it.
     */
    private Handler handler = new Handler();

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 描述：初始化视图
     */
    private void init() {
        mContext = getContext();
        // Screen width is used both to spread a short tab row across the screen and to centre the
        // selected tab when scrolling.
        diviceWidth = JPUtils.getInstance().getWidth(mContext);
        setBackgroundColor(getResources().getColor(R.color.white));
        setHorizontalScrollBarEnabled(false);// -隐藏滚动条
        // Hidden until setParams receives at least one tab text.
        setVisibility(GONE);
        View v = View.inflate(mContext, com.pelvolin.mama.R.layout.viewpager_indicator, null);
        tabLy = (LinearLayout) v.findViewById(com.pelvolin.mama.R.id.jp_main_tab);
        cursor = (ImageView) v.findViewById(com.pelvolin.mama.R.id.jp_main_cursor);
        addView(v);
    }

    /**
     * 描述：给控件赋值
     *
     * @param tabSpacing    tab的间隙
     * @param cursorPadding 光标的比tab两边宽多少px
     * @param tabTexts      每个tab上显示的文字
     * @param viewPager     Viewpager
     * @param autoArrange   是否自动排版
     */
    public void setParams(int tabSpacing, int cursorPadding, String[] tabTexts, ViewPager viewPager, Boolean autoArrange, OnVPICommonListener onVPICommonListener, OnRedHotListener onRedHotListener) {
        // A null or empty array returns before any state changes.
        if (tabTexts == null || tabTexts.length < 1) {
            return;
        }
        this.tabSpacing = tabSpacing;
        this.cursorPadding = cursorPadding;
        this.tabTexts = tabTexts;
        this.mViewPager = viewPager;
        this.autoArrange = autoArrange;
        this.mOnVPICommonListener = onVPICommonListener;
        this.mOnRedHotListener = onRedHotListener;
        // A repeated call starts again at tab 0: the new tabs may be fewer, and the cursor is
        // measured from tab 0.
        this.currTabPosition = 0;

        // The order below matters: the tab widths must exist before the tabs are built, and both
        // the cursor width and the first selection read those widths and tabArr.
        setVisibility(VISIBLE);
        // -初始化顶部导航的宽度
        initTabSpacing();
        // -初始化导航栏
        initTabs();
        // -初始化游标的宽度
        initCursor();
        // -初次进入页面执行一次onPageSelected操作
        onPageSelected(currTabPosition);

        // Registered last, so the first selection above is run directly; after this, swipes and
        // setCurrentItem reach onPageSelected through the pager.
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(this);
        }
    }

    /**
     * 描述：初始化顶部导航的宽度
     */
    private void initTabSpacing() {
        tabLength = tabTexts.length;
        int tabTextsWidth = 0;
        // One unattached TextView at the same text size as the tabs measures every label, so the
        // widths match what the tab views draw.
        TextView tv = new TextView(mContext);
        tabTextWidthArr = new int[tabLength];
        for (int i = 0; i < tabLength; i++) {
            tv.setTextSize(mTextSize);
            tabTextWidthArr[i] = (int) tv.getPaint().measureText(tabTexts[i]);// -根据文字循环出tab的宽度，然后求和
            tabTextsWidth += tabTextWidthArr[i];
        }
        // E.g. labels of 40 and 60 px with spacing 20 give 100 + 2*20 = 140 px.
        int scrollViewWidth = tabTextsWidth + tabLength * tabSpacing;// -计算tab总宽度

        // Spacing only ever grows here: in that example on a 720 px screen it becomes (720-100)/2
        // = 310, giving tabs of 350 and 370 px; integer division can leave a few pixels unused.
        if (autoArrange && scrollViewWidth < diviceWidth)// -如果tab总宽度小于手机宽度则按照手机宽度平均分
            tabSpacing = (diviceWidth - tabTextsWidth) / tabLength;// -计算tab间隙
    }

    /**
     * 描述：初始化导航栏
     */
    private void initTabs() {
        // Clears the tabs from any earlier setParams call before rebuilding.
        tabLy.removeAllViews();
        tabArr = new RelativeLayout[tabLength];// -根据tablength初始化tab数组
        for (int i = 0; i < tabLength; i++) {
            // Each tab is its text width plus the full spacing, so setTabAnimation can rebuild tab
            // positions from tabTextWidthArr and tabSpacing alone.
            LinearLayout.LayoutParams tabParam = new LinearLayout.LayoutParams(tabTextWidthArr[i] + tabSpacing, LayoutParams.MATCH_PARENT);
            tabArr[i] = (RelativeLayout) View.inflate(mContext, com.pelvolin.mama.R.layout.viewpager_indicator_tab, null);
            tabArr[i].setLayoutParams(tabParam);
            tabArr[i].setTag(i);// 在onClick事件里通过getTag获取当前点击的tab
            tabArr[i].setOnClickListener(this);

            TextView tabTextView = (TextView) tabArr[i].findViewById(com.pelvolin.mama.R.id.vpi_tab_tv);
            tabTextView.setTextSize(mTextSize);// -设置tab文字大小
            tabTextView.setTextColor(mTextColor);// -设置tab文字颜色
            tabTextView.setText(tabTexts[i]);// -根据文字数组设置tab文字
            tabLy.addView(tabArr[i], i);

            // Called once each tab has been added, so tabArr[0..i] already exist when the listener
            // sets up the badge for tab i.
            if (mOnRedHotListener != null)
                mOnRedHotListener.initRedHot(i);
        }
    }

    @Override
    public void onClick(View v) {
        int i = (Integer) v.getTag();
        setTabClick(i);

        if (mOnVPICommonListener != null)
            mOnVPICommonListener.doStatisticalWhenClickTab(i);
    }

    /**
     * 描述：点击tab
     *
     * @param position 被点击的tab位置
     */
    private void setTabClick(int position) {
        // Clicking the already-selected tab only notifies clickCurrTab; it does not reselect or
        // animate.
        if (position == currTabPosition) {
            if (mOnVPICommonListener != null)
                mOnVPICommonListener.clickCurrTab(position);
        } else if (mViewPager != null) {
            mViewPager.setCurrentItem(position);// -这一句话触发的是onPageSelected事件
        } else {
            // Without a pager the tab is selected directly, so the indicator still works as a
            // standalone tab bar.
            onPageSelected(position);
        }
    }

    /**
     * 描述：初始化游标的宽度
     */
    private void initCursor() {
        // currTabPosition is 0 here because setParams resets it, so the base width comes from tab
        // 0; the translate offset in setTabAnimation relies on the same tab 0 width.
        baseCursorWidth = tabTextWidthArr[currTabPosition] + cursorPadding;
        RelativeLayout.LayoutParams cursorLp = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        cursorLp.width = baseCursorWidth;
        cursor.setLayoutParams(cursorLp);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only final selections move the cursor; it does not follow drag progress.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 描述：光标停在哪个位置
     */
    @Override
    public void onPageSelected(final int position) {
        // Stored first, because setTabClick compares against it and setTabAnimation reads it when
        // computing the scale.
        currTabPosition = position;// -刷新当前tab的位置

        // -刷新tab的位置
        if (mOnVPICommonListener != null) {
            mOnVPICommonListener.refreshTabPosition(position);
        }

        // -处理rethots角标的显示逻辑
        if (mOnRedHotListener != null) {
            mOnRedHotListener.handleRedHotTab(position);
        }

        //-设置tab的格式
        setTabStyle(position);

        //-设置tab的动画
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through the handler, so the scroll and the animation start only after
                // the current call has returned.
                setTabAnimation(position);
            }
        });
    }

    /**
     * 描述:重置tab的格式
     */
    private void setTabStyle(int position) {
        // Resets every tab to the default grey before colouring the selected one; it expects child
        // 0 of each tab layout to be the TextView and child 1 the badge view.
        for (int i = 0; i < tabLength; i++) {
            ((TextView) tabArr[i].getChildAt(0)).setTextColor(getResources().getColor(R.color.common_grey_66));
        }
        ((TextView) tabArr[position].getChildAt(0)).setTextColor(getResources().getColor(com.pelvolin.mama.R.color.common_app));

        // -更新对应角标remind的显示
        tabArr[position].getChildAt(1).setVisibility(GONE);
    }

    /**
     * 描述：设置TAB的动画
     */
    private void setTabAnimation(int position) {
        // -当前tab位置
        int currTranlate = 0;
        // Sums the full widths of all tabs left of the selected one; e.g. with widths 40 and 60
        // and spacing 20, selecting tab 1 gives 60.
        for (int j = 0; j < position; j++)// -根据当前tab计算tab的横向坐标
            currTranlate += tabTextWidthArr[j] + tabSpacing;

        // Adds half of the selected tab's width to get its centre: 60 + (60+20)/2 = 100.
        currTranlate += (tabTextWidthArr[position] + tabSpacing) / 2;// -加上当前tab宽度的一半，获取的是终点横坐标
        // Scrolls so the selected tab's centre sits mid-screen, clamped at 0 for tabs near the
        // left; centre 100 on a 720 px screen gives 100-360 < 0, so the scroll goes to 0.
        smoothScrollTo((currTranlate - diviceWidth / 2 <= 0) ? 0 : (currTranlate - diviceWidth / 2), 0);

        // Subtracting half the base cursor width turns the tab centre into the cursor offset: 100
        // - (40/2 + 10/2) = 75.
        currTranlate = currTranlate - (tabTextWidthArr[0] / 2 + cursorPadding / 2);// -计算光标要横向移动多少
        Animation translateAnim = new TranslateAnimation(fromTransX, currTranlate, 0, 0);
        fromTransX = currTranlate;

        // Scale is this tab's text plus padding over the base width, e.g. (60+10)/(40+10) = 1.4;
        // the centre pivot keeps the stretched cursor centred on the translate target.
        float toScaleX = (float) (tabTextWidthArr[currTabPosition] + cursorPadding) / baseCursorWidth;// -计算光标要缩放多少，以基准宽度为标准
        Animation scaleAnim = new ScaleAnimation(fromScaleX, toScaleX, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        fromScaleX = toScaleX;

        // Passing true makes both child animations share the set's interpolator, and the 300 ms
        // duration applies to both.
        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(scaleAnim);
        anim.addAnimation(translateAnim);
        anim.setDuration(300);
        anim.setFillAfter(true);
        cursor.startAnimation(anim);
    }

    /**
     * 描述：RelativeLayout[] tabArr
     */
    public RelativeLayout[] getTabArr() {
        // Returns the live array, which each setParams call rebuilds; it is null before the first
        // call that gets any labels.
        return tabArr;
    }

    /**
     * 描述：ViewpageIndicator的监听事件
     */
    public interface OnVPICommonListener {
        /**
         * 描述：刷新tab的位置
         *
         * @param position 当前tab位置
         */
        void refreshTabPosition(int position);

        /**
         * 描述：当点击tab执行统计
         *
         * @param position 被点击的tab位置
         */
        void doStatisticalWhenClickTab(int position);

        /**
         * 描述：当点击的当前的tab
         *
         * @param position 当前tab位置
         */
        void clickCurrTab(int position);
    }

    /**
     * 描述：处理RedHonts的逻辑
     */
    public interface OnRedHotListener {
        /**
         * 描述：初始化角标
         *
         * @param position tab位置
         */
        void initRedHot(int position);

        /**
         * 描述：处理选中tab的角标
         *
         * @param position 选中的tab位置
         */
        void handleRedHotTab(int position);
    }
}
