/*
 * Shows a row of sub-category tabs over a pager of list pages, where page 0 lists the whole
 * category and page i + 1 lists subsort entry i. subTab holds the chosen tab, with -1 meaning
 * none, so the page to show is subTab + 1; tab clicks, page changes and the back-to-top call keep
 * the two in step. The pager's adapter is made only once the fragment is visible, and
 * setUserVisibleHint, request and the back-to-top call are passed on to the current page. Scroll
 * direction reports slide the tab row in and out with two preloaded animations.
 */
package com.pelvolin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.mama.R;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.CustomViewPager;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;

public class JPSortListSubFragment extends BaseFragment implements RefreshListView.onScrollDirectionListener, OnBackToTopBtnLinstener {

    private Context mContext;

    private CustomViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private JPSortListSubFragment.JPMainFragmentAdapter fragmentAdapter;

    private ArrayList<JPCategoryBean> subsort;
    /**
     * The host activity, cast in onAttach; it is told the item of each clicked tab.
     */
    private callBackListener listener;


    private LinearLayout subSortTab;
    private Animation showAnima, hideAnima;
    private String catname = "all";
    private int push_noti = 0;
    /**
     * -1 means no tab is chosen and page 0 is shown; tab i maps to page i + 1, e.g. tab 2 to page
     * 3.
     */
    private int subTab = -1;
    private String classify;
    /**
     * One view per subsort entry, its index matching its tag; it stays null while the list is
     * empty, which setTabView checks.
     */
    private TextView[] tv;
    /**
     * Tracks the last animation started, so a repeated scroll report in the same direction does
     * not restart it.
     */
    private boolean tabMenuShowed = true;

    /**
     * onCreateView reads these four keys back, so the key names must match there.
     */
    public static final BaseFragment newInstance(ArrayList<JPCategoryBean> subsort, String catname, int push_noti, String classify) {
        BaseFragment mFragment = new JPSortListSubFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catname", catname);
        bundle.putSerializable("subsort", subsort);
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement callBackListener, or this cast throws
        // ClassCastException at attach.
        this.listener = (callBackListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jp_sortlist_sub, container , false);
        mContext = getActivity();
        catname = getArguments().getString("catname");
        subsort = (ArrayList<JPCategoryBean>) getArguments().getSerializable("subsort");
        push_noti = getArguments().getInt("push_noti");
        classify = getArguments().getString("classify");
        init();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The adapter is created only when this fragment is shown, so no page fragment is attached
        // to the pager until then. A hint that comes before the view exists is left to init().
        if (isVisibleToUser && fragmentAdapter == null && mViewPager != null) {
            fragmentAdapter = new JPSortListSubFragment.JPMainFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentAdapter);
        }

        if(fragmentAdapter != null && fragmentAdapter.getCount() > 0) {
            // Both branches give subTab + 1, e.g. -1 gives page 0 and tab 1 gives page 2; getItem
            // returns the prebuilt page from mFragments, so the hint goes straight to that
            // instance.
            Fragment curFrag = fragmentAdapter.getItem(subTab ==  -1 ? 0 : subTab + 1);
            if (curFrag != null) {
                curFrag.setUserVisibleHint(isVisibleToUser);
            }
        }
    }



    private void init() {
        subSortTab = (LinearLayout) view.findViewById(R.id.jp_sortlist_tab);
        subSortTab.setVisibility(View.GONE);
        initSubSort();
        mViewPager = (CustomViewPager) view.findViewById(R.id.jp_sortlist_sub_pager);
        // Page changes in this class come only through setViewSelect, from a tab click or
        // backToTopBtn.
        mViewPager.setScroll(false);
        // A view built again keeps the pages made for the first one: the child manager still holds
        // them, and the pager's saved state hands them to the new adapter.
        if (mFragments == null) {
            mFragments = new ArrayList();
            mFragments.add(JPSortListFragment.newInstance(catname, push_noti, true , classify));

            // classify is overwritten on each pass, so after the loop it holds the last entry's
            // item rather than the argument; page i + 1 gets entry i's value and item.
            for(int i =0 ; i < subsort.size() ; i++){
                classify = subsort.get(i).getItem();
                mFragments.add(JPSortListFragment.newInstance(subsort.get(i).getValue(), push_noti, true , classify));
            }
        }

        // A limit equal to the page count keeps every page loaded once made, so switching tabs
        // does not rebuild lists.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gives subTab -1, which matches no tab index, so every tab is drawn
                // unselected.
                subTab = position - 1;
                setTabView(subTab);
            }
        });

        // Each new view has a new pager, so an adapter of an earlier view is dropped.
        fragmentAdapter = null;
        if (getUserVisibleHint()) {
            fragmentAdapter = new JPSortListSubFragment.JPMainFragmentAdapter(getChildFragmentManager());
            mViewPager.setAdapter(fragmentAdapter);
        }

        showAnima = AnimationUtils.loadAnimation(mContext, R.anim.tab_sort_appear);
        showAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when an animation ends, so the row keeps its earlier
                // state while it slides.
                subSortTab.setVisibility(View.VISIBLE);
            }
        });

        hideAnima = AnimationUtils.loadAnimation(mContext, R.anim.tab_sort_disappear);
        hideAnima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                subSortTab.setVisibility(View.GONE);
            }
        });
    }


    private void initSubSort() {

        // With no sub-categories the tab row stays hidden and tv stays null, so only page 0
        // exists.
        if (subsort == null || subsort.size() == 0) {
            subSortTab.setVisibility(View.GONE);
            return;
        }else {
            subSortTab.setVisibility(View.VISIBLE);
        }
        // Each tab gets an equal share of the width from JPUtils less 16 dp: e.g. 1080 px, with 16
        // dp as 48 px and 4 tabs, gives (1080 - 48) / 4 = 258 px per tab, and integer division
        // drops any remainder.
        int tabWidth = (JPUtils.getInstance().getWidth(mContext) - JPUtils.getInstance().dip2px(mContext, 16)) / subsort.size();

        // Clearing first keeps a rebuilt view from stacking a second set of tabs.
        subSortTab.removeAllViews();
        LayoutParams textParams = new LayoutParams(tabWidth, JPUtils.getInstance().dip2px(mContext, 30));
        textParams.gravity = Gravity.CENTER_VERTICAL;

        tv = new TextView[subsort.size()];

        for (int i = 0; i < subsort.size(); i++) {

            tv[i] = new TextView(mContext);
            tv[i].setTextSize(14f);
            // The tag carries the index that the click handler reads back.
            tv[i].setTag(i);
            tv[i].setText(subsort.get(i).getTitle());
            tv[i].setGravity(Gravity.CENTER);

            tv[i].setLayoutParams(textParams);

            setTabItemViewBg(i, subsort.size());
            // Draws the tab selected when it matches subTab, so a rebuilt view keeps the current
            // selection.
            setTabViewItem(i, subTab);

            tv[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the chosen tab again clears it: with subTab 2, a click on tab 2
                    // sets -1 and page 0 shows; a click on any other tab selects that tab.
                    final int tab = (int) v.getTag();
                    if (subTab != tab) {
                        subTab = tab;
                    } else {
                        subTab = -1;
                    }

                    // Moving the pager fires onPageSelected, which redraws the highlights; the
                    // callback gets the clicked entry's item even when the click cleared the
                    // selection.
                    setViewSelect(subTab + 1);
                    listener.callData(subsort.get(tab).getItem());
                }
            });

            subSortTab.addView(tv[i]);
        }
    }

    /**
     * A single tab gets the standalone background; otherwise the ends get left and right pieces
     * and the rest get middle ones, e.g. 3 tabs give left, middle, right.
     */
    private void setTabItemViewBg(int i, int lenght) {
        if (lenght == 1) {
            tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_bg);
        } else {
            if (i == 0) {
                tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_left);
            } else if (i == lenght - 1) {
                tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_right);
            } else {
                tv[i].setBackgroundResource(R.drawable.jp_sort_sub_title_middle);
            }
        }
    }

    private void setTabViewItem(int i, int tab){
        if (tab == i) {
            tv[i].setSelected(true);
            tv[i].setTextColor(getResources().getColor(com.pelvolin.lib.R.color.common_grey_66));
        } else {
            tv[i].setSelected(false);
            tv[i].setTextColor(getResources().getColor(com.pelvolin.lib.R.color.common_grey));
        }
    }
    private void setTabView(int tab) {
        // Returns when there are no tabs or the index is past the end; -1 passes and clears every
        // highlight.
        if(tv == null || tv.length <= tab) return;

        for(int i= 0 ; i < tv.length ; i++){
            setTabViewItem(i, tab);
        }

    }

    @Override
    public void onDirection(boolean show) {
        if(show){
            if (tabMenuShowed == false) {
                tabMenuShowed = true;
                subSortTab.clearAnimation();
                subSortTab.startAnimation(showAnima);
            }
        }else{
            if (tabMenuShowed) {
                tabMenuShowed = false;
                subSortTab.clearAnimation();
                subSortTab.startAnimation(hideAnima);
            }

        }
    }

    @Override
    public void request(int type) {
        // No adapter means the fragment has not been visible yet, so there is no page to pass the
        // request to.
        if(fragmentAdapter == null || fragmentAdapter.getCount() == 0) return;

        // Passes the request to the page for subTab + 1, e.g. tab 0 gives page 1.
        Fragment curFrag = fragmentAdapter.getItem(subTab  + 1);
        if (curFrag != null && curFrag instanceof BaseFragment) {
            ((BaseFragment) curFrag).request(type);
        }
    }

    /**
     * Hands out the fragments prebuilt in mFragments instead of making new ones, so the pager and
     * this class's own lookups reach the same instances.
     */
    class JPMainFragmentAdapter extends FragmentStatePagerAdapter {
        public JPMainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    public void backToTopBtn() {
        // Clears the tab choice and returns to page 0, then passes the back-to-top on to that
        // page.
        subTab = -1;
        setViewSelect(0);
    }

    private void setViewSelect(int position){
        // Jumps without a scroll animation.
        if(mViewPager != null)  mViewPager.setCurrentItem(position , false);

        if(fragmentAdapter == null || fragmentAdapter.getCount() == 0) return;

        // The target page also scrolls back to the top if it implements OnBackToTopBtnLinstener,
        // so picking a tab starts its list at the top.
        Fragment curFrag = fragmentAdapter.getItem(position);
        if(curFrag != null && curFrag instanceof OnBackToTopBtnLinstener){
            ((OnBackToTopBtnLinstener) curFrag).backToTopBtn();
        }
    }

    /**
     * Implemented by the host activity, which gets the item of each clicked tab.
     */
    public interface callBackListener{
        public void callData(String classify);
    }
}
