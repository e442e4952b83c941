/*
 * Category listing screen that shows one ViewPager page per sub-category tab, seeded from the
 * JPClassesBean passed in the intent. onCreate reads the intent in setContent before building the
 * adapter, whose constructor needs that bean to put a default "all" fragment at index 0. Tabs
 * arrive later through setTabAndPager, which appends one fragment per further tab so fragment
 * indexes match tabList, then binds the indicator. The indicator callbacks keep currentTab and
 * classify in step with the selected page. The filter menu feeds a value through setFilterPosition
 * to the current fragment's request. A push_noti above zero changes swipe-back and back
 * navigation.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.JPSortListFragment;
import com.pelvolin.ui.fragment.JPSortListSubFragment;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.SortFilterMenu;
import com.pelvolin.view.ViewPagerIndicator;
import com.taobao.tae.sdk.callback.CallbackContext;

import java.util.ArrayList;
import java.util.List;

public class JPSortListActivity extends BaseActivity implements TitleBar.TitleItemClickLinstener, JPSortListSubFragment.callBackListener, ViewPagerIndicator.OnVPICommonListener {

    private Context mContext;
    private JPMainFragmentAdapter fragmentAdapter;

    private int currentTab;

    /**
     * Static, so every instance shares it; each setContent overwrites it from the intent, with
     * null when no "page_name" extra was given.
     */
    public static String page_name = "";

    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private int push_noti = 0;//是否有推送数据，0表示无，1表示有
    private List<JPCategoryBean> tabList;
    private ViewPagerIndicator mViewPagerIndicator;
    /**
     * Index of the chosen filter item, passed back to SortFilterMenu together with filter.
     */
    private int filterPosition;
    private JPCategoryFilter filter;
    private JPClassesBean jpClassesBean;
    private ImageView favorBtn, personBtn;
    public String classify;
    public boolean isInitTab = false;
    public int position = 0;
    /**
     * Value of the chosen filter item; it keeps its previous value when filter is null.
     */
    private int fitperson;
    Handler h = new Handler();

    public static void startSortListAct(Activity activity, JPClassesBean jpClasses, boolean canShowMenu) {
        Intent in = new Intent(activity, JPSortListActivity.class);
        in.putExtra("class", jpClasses);
        in.putExtra("canShowMenu", canShowMenu);
        activity.startActivity(in);
    }


    public static void startSortListAct(Activity activity, JPClassesBean jpClasses, boolean canShowMenu, String page_name) {
        Intent in = new Intent(activity, JPSortListActivity.class);
        in.putExtra("class", jpClasses);
        in.putExtra("canShowMenu", canShowMenu);
        in.putExtra("page_name", page_name);
        activity.startActivity(in);
    }

    /**
     * 获取分类页面的intent
     */
    public static Intent getSortListActIntent(Context mContext, int push_noti, boolean canShowMenu, JPClassesBean jpClasses, String source) {
        Intent intent = new Intent(mContext, JPSortListActivity.class);
        intent.putExtra("class", jpClasses);
        intent.putExtra("canShowMenu", canShowMenu);
        // With push_noti 0 no push extras are set, so setContent reads the default 0 and source
        // stays null; a non-zero value also adds NEW_TASK for launches from a non-activity
        // context.
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
            intent.putExtra("source", source);
        }
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jp_sortlist);
        mContext = this;
        currentTab = 0;
        init();
        // setContent must run before the adapter is built, because the adapter constructor reads
        // jpClassesBean and push_noti to create the first fragment, and getCount reads tabList.
        setContent(getIntent());
        fragmentAdapter = new JPMainFragmentAdapter(
                this.getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);

    }

    private void init() {
        mFragments = new ArrayList();
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.jp_horizontal_scrollview);
        mViewPager = (ViewPager) findViewById(R.id.jp_sort_pager);

        View view = findViewById(R.id.jp_user_favor_entry);
        personBtn = (ImageView) view.findViewById(R.id.jp_main_person);
        personBtn.setOnClickListener(this);
        favorBtn = (ImageView) view.findViewById(R.id.jp_main_favor);
        favorBtn.setOnClickListener(this);
    }

    private void setContent(Intent in) {
        // The "class" extra is required: getZhName is called on it directly.
        jpClassesBean = (JPClassesBean) in.getSerializableExtra("class");
        page_name = in.getStringExtra("page_name");
        getTitleBar().showCenterText(jpClassesBean.getZhName());

        push_noti = in.getIntExtra("push_noti", 0);
        source = in.getStringExtra("source");

        // A single "默认" tab whose value is the class's English name, so the pager has exactly one
        // page, the "all" fragment, until setTabAndPager supplies the real tabs.
        JPCategoryBean category = new JPCategoryBean();

        category.setValue(jpClassesBean.getEnName());
        category.setTitle("默认");

        tabList = new ArrayList();
        tabList.add(category);

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
        JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
    }


    public int getCurrentItem() {
        return currentTab;
    }

    public void setFilterMenu(JPCategoryFilter filter) {
        getTitleBar().setRightText(getString(R.string.filter), null, getResources().getColor(com.pelvolin.lib.R.color.white));
        this.filter = filter;
    }

    public void setFilterPosition(int position) {
        this.filterPosition = position;
        if (filter != null) {
            // Maps the chosen menu index to its filter value, e.g. position 2 reads
            // filter.getFilterItem().get(2).getValue(); the index must lie within that item list.
            this.fitperson = filter.getFilterItem().get(position).getValue();
        }

        // 筛选网络请求
        Fragment curFrag = fragmentAdapter.getItem(currentTab);
        // Only the fragment on the current tab is asked to reload, and only when it is a
        // BaseFragment.
        if (curFrag != null && curFrag instanceof BaseFragment) {
            ((BaseFragment) curFrag).request(fitperson);
        }
    }

    public int getFitperson() {
        return fitperson;
    }

    public void setTabAndPager(List<JPCategoryBean> tab) {
        if (JPUtils.getInstance().isEmpty(tab)) {
            return;
        }
        // The incoming list replaces tabList entirely, and its element 0 is matched to the "all"
        // fragment already at mFragments index 0.
        tabList = tab;
        // Starts at 1 because the adapter constructor fills index 0; tabs with sub-categories get
        // a JPSortListSubFragment, others a plain JPSortListFragment. Example: 4 tabs add
        // fragments 1 to 3, so mFragments and tabList both hold 4.
        for (int i = 1; i < tabList.size(); i++) {

            JPLog.i("", "sorttab1 value=" + tabList.get(i).getValue() + " title=" + tabList.get(i).getTitle()+" size="+tabList.get(i).getSubCategory());
            classify = tabList.get(i).getItem();
            if (!JPUtils.getInstance().isEmpty(tabList.get(i).getSubCategory())) {
                mFragments.add(JPSortListSubFragment.newInstance(tabList.get(i).getSubCategory(), tabList.get(i).getValue(), push_noti, classify));
            } else {
                mFragments.add(JPSortListFragment.newInstance(tabList.get(i).getValue(), push_noti, classify));
            }
        }
        int tabSpacing = JPUtils.getInstance().dip2px(mContext, 40);// tab之间的间隔
        int cursorPadding = JPUtils.getInstance().dip2px(mContext, 8);

        mViewPagerIndicator.setParams(tabSpacing, cursorPadding, getTabContent(), mViewPager, true, this, null);

        // Re-setting the adapter and notifying lets the pager pick up the new count from
        // tabList.size(); an offscreen limit equal to the tab count keeps every page alive once
        // created.
        mViewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(currentTab);
        mViewPager.setOffscreenPageLimit(tabList.size());
    }

    /**
     * Tab titles in tabList order, the labels handed to the indicator.
     */
    private String[] getTabContent() {
        int size = tabList.size();
        String[] TabContentArr = new String[size];
        for (int i = 0; i < size; i++) {
            TabContentArr[i] = tabList.get(i).getTitle();
        }
        return TabContentArr;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jp_main_person:
                JPUserActivity.startUserAct(mContext, false);
                break;

            case R.id.jp_main_favor:
                AliBaiChuanUtils.getInstance().startNativeOrCart(JPSortListActivity.this);
                break;
            default:
                break;
        }
    }


    @Override
    public void disposeTitleBarBtn(int resId) {
        switch (resId) {
            case R.id.jp_title_right_text:
                // The title bar's filter text opens SortFilterMenu with the last chosen index and
                // the filter stored by setFilterMenu.
                new SortFilterMenu(this, filterPosition, filter).setMainLy(findViewById(R.id.jp_main_ly));
                break;

            default:
                break;
        }
    }

    class JPMainFragmentAdapter extends FragmentPagerAdapter {

        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);

            // Clearing first means a new adapter always starts with one fragment at index 0, the
            // "all" list for the class's English name.
            mFragments.clear();
            mFragments.add(JPSortListFragment.newInstance(jpClassesBean.getEnName(), push_noti, "all"));
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from tabList, not mFragments, so the two lists must stay the same
            // length or getItem indexes past the end.
            return tabList.size();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A push launch opens the main activity after the normal back handling.
        if (push_noti > 0) {
            JPMainActivity.startMainAct(this);
        }
    }

    @Override
    public void callData(String classify) {
        // Overwrites classify with the value a sub-category fragment reports; refreshTabPosition
        // replaces it again on the next tab change.
        this.classify = classify;
    }

    public void setCanSliding(int position) {
        // Swipe-back is off for push launches; otherwise it is on only at tab 0, e.g. position 0
        // enables it and position 2 disables it.
        if (push_noti > 0)//表示有推送
        {
            setSwipeBackEnable(false);
        } else {
            if (position == 0) {
                setSwipeBackEnable(true);
            } else {
                setSwipeBackEnable(false);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the SDK's CallbackContext so SDK flows started from
        // this screen receive their results.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ViewPagerIndicator的监听回调
     */
    @Override
    public void refreshTabPosition(int position) {
        // Keeps currentTab, which setFilterPosition reads, and classify in step with the selected
        // page.
        currentTab = position;
        classify = tabList.get(position).getItem();
        setCanSliding(position);
        JPLog.i("vpi", "sort classify:" + classify);
    }

    @Override
    public void doStatisticalWhenClickTab(int position) {

    }

    @Override
    public void clickCurrTab(int position) {
        // Tapping the already selected tab asks its fragment to scroll back to the top, if it
        // implements OnBackToTopBtnLinstener.
        Fragment curFrag = fragmentAdapter.getItem(position);
        if (curFrag != null && curFrag instanceof OnBackToTopBtnLinstener) {
            ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
        }
    }
}
