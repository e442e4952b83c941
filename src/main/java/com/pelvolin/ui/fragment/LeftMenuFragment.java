/*
 * Builds the app's left slide-out menu: a fixed header with search, about and user entries, plus a
 * list of category rows read from stored preferences, with a five-entry built-in list used when
 * nothing is stored. onCreateView inflates the layout and wires the header clicks. The host then
 * calls initMenuLeftList to load the rows and attach the adapter, and later refreshMenuLeftList to
 * reload them. A tap on a row reads that row's position from its text view tag. It then either
 * toggles the main activity's menu, opens a category list, or opens a web page, and records click
 * statistics. The page_name field is shared between row clicks and the visibility statistics.
 */
package com.pelvolin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.JPUserActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.LeftMenuListView;

import java.util.ArrayList;

public class LeftMenuFragment extends BaseFragment{
	private View view;
    private Activity mActivity;
	private MySingleClick mSingleClick;
	private LeftMenuListView sortLv;
	private BaseAdapter mMenuSortAdapter;
	private TextView about,user;
	private ArrayList<MenuLeftBean> menuLeftList;
	private View searchLy;
	private boolean isMenuRefresh;
	private int currSelectedPosition;
	private String page_name="page_leftmenu";
	/**
	 * SORT_CONTENT, SORT_LINK and SORT_ITEM are parallel arrays indexed together to build the
	 * default entries, so they must keep the same length and order.
	 */
	private String[] SORT_CONTENT = new String[]{"首页","童装","童鞋","学习玩具","孕婴用品"};
	private String[] SORT_LINK = new String[]{"muying","tongzhuang","tongxie","xuexiwanju","yunyingyongpin"};
	private String[] SORT_ITEM = new String[]{"mmmuying","mmtongzhuang","mmtongxie","mmxuexiwanju","mmyuyingyongpin"};
	/**
	 * The first five logos belong to the built-in entries by position. The sixth is the fallback
	 * that getDefaultImg returns for an unknown link.
	 */
	private int[] SORT_LOGO = new int[]{
			 R.drawable.left_menu_home, R.drawable.left_menu_baby,
			 R.drawable.left_menu_cloth,R.drawable.left_menu_sofa,
			 R.drawable.left_menu_other,R.drawable.left_menu_default};

	/**
	 * The local is always null at the check, so each call returns a new fragment.
	 */
	public static LeftMenuFragment getLeftMenuFragmentInstance(){
		LeftMenuFragment leftMenuFragment = null;
		if(leftMenuFragment==null){
			leftMenuFragment = new LeftMenuFragment();
		}
		return leftMenuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.jp_left_menu3, null);
        mActivity = getActivity();
		init();
		return view;
	}

	private void init(){
		searchLy =  view.findViewById(R.id.jp_search_searchLy);
		sortLv = (LeftMenuListView) view.findViewById(R.id.menu_sort_listview);
		about = (TextView) view.findViewById(R.id.jp_left_about);
		user = (TextView) view.findViewById(R.id.jp_left_user);
		mSingleClick = new MySingleClick();
		searchLy.setOnClickListener(mSingleClick);
		about.setOnClickListener(mSingleClick);
		user.setOnClickListener(mSingleClick);
	}

	/**
	 * Must run after onCreateView, since sortLv is set in init, and only when the host activity is
	 * a JPMainActivity, because of the cast below.
	 */
	public void initMenuLeftList(){
		menuLeftList = getMenuLeftList();
		JPLog.infoList("mymenu","menuLeftList *** later --init",menuLeftList);
		mMenuSortAdapter = new MenuSortAdapter();
		sortLv.setAdapter(mMenuSortAdapter);
		JPUtils.getInstance().setOverScrollMode(sortLv);
		sortLv.setCustomViewAbove(((JPMainActivity)mActivity).getSlidingMenu().getCustomViewAbove());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the fragment becomes hidden, page info is set with true, a page statistic is sent
		// using the inherited starttime and endtime, and page info is then set again with false.
		// page_name may already have been changed by a row click.
		if (!isVisibleToUser) {
			JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
			JPStatistical.getInstance().pageStatic(mActivity,starttime,endtime,"");
			JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
		}
	}

	/**
	 * Needs initMenuLeftList to have run first so the adapter exists. The adapter reads the
	 * menuLeftList field directly, so replacing the field and then notifying is enough to redraw.
	 */
	public void refreshMenuLeftList(){
		menuLeftList = getMenuLeftList();
		JPLog.infoList("mymenu","menuLeftList *** later --refresh",menuLeftList);
		mMenuSortAdapter.notifyDataSetChanged();
	}

	public ArrayList<MenuLeftBean> getMenuLeftList(){
		ArrayList<MenuLeftBean> menuLeftList = JPApiPrefs.getInstance(mActivity).getMenuLeftBeanList(JPApiPrefs.LEFTMENU_PREFIX);
		JPLog.infoList("mymenu","menuLeftList ***  before",menuLeftList);
		// With no stored entries, the defaults get type "1" and an empty logo, and isMenuRefresh
		// is cleared. getView then picks bundled logos by row position instead of loading logo
		// URLs.
		if(JPUtils.getInstance().isEmpty(menuLeftList)){
			isMenuRefresh = false;
			menuLeftList = new ArrayList<MenuLeftBean>();
			for(int i=0;i<SORT_CONTENT.length;i++){
				menuLeftList.add(new MenuLeftBean("1",SORT_LINK[i],SORT_CONTENT[i],"",SORT_ITEM[i]));
			}
			return menuLeftList;
		}else{
			isMenuRefresh = true;
			return menuLeftList;
		}
	}

	/**
	 * Maps server-style link keys to bundled logos. For example "muying" gives SORT_LOGO[1], while
	 * the built-in list shows SORT_LOGO[0] for its "muying" row by position. Any unmatched link,
	 * including null, gets SORT_LOGO[5].
	 */
	private int getDefaultImg(String link){
		return
				"all".equals(link) ? SORT_LOGO[0] : "fuzhuang".equals(link) ? SORT_LOGO[2] :
				"muying".equals(link) ? SORT_LOGO[1] : "jujia".equals(link) ? SORT_LOGO[3] :
				"qita".equals(link) ? SORT_LOGO[4] : SORT_LOGO[5];
	}

	class MySingleClick extends SingleClickEvent{
		public MySingleClick() {
		}
		@Override
		public void singleClick(View view) {
			switch (view.getId()) {
				case R.id.jp_left_user:
					JPStatistical.getInstance().actionStatist(mActivity,"click_mama_nav_center","","");
					JPUserActivity.startUserAct(mActivity,false);
					break;
				case R.id.jp_left_about:
					JPStatistical.getInstance().actionStatist(mActivity,"click_mama_nav_about","","");
					JPWebViewActivity.startWebViewAct(mActivity, "http://m.mall.example/mama/about",0,false,JPWebViewActivity.FLAG_WEBVIEW_ABOUT);
					break;
				case R.id.menu_sort_item_text:
					// Taps are ignored while sortLv reports isCrosswise.
					if(!sortLv.isCrosswise()){
						// The tag is the row position that getView stored on the text view.
						currSelectedPosition = (Integer) view.getTag();
						switchPosition();
					}
					break;
			}
		}

		private void switchPosition(){
			String type = menuLeftList.get(currSelectedPosition).getType();
			String link = menuLeftList.get(currSelectedPosition).getLink();
			String title = menuLeftList.get(currSelectedPosition).getTitle();
			String item = menuLeftList.get(currSelectedPosition).getItem();
			// Type "1" marks a native category and type "2" a web link. Any other type only sends
			// the click_navigation statistic.
			if("1".equals(type)){
				if("muying".equals(link)){
					JPStatistical.getInstance().actionStatist(mActivity,"click_mama_nav_home","","");
					((JPMainActivity)mActivity).toggle();
				}else{
					// Links outside these four leave page_name at its last value, which then goes
					// to the sort list and to later visibility statistics.
					if ("tongzhuang".equals(link)) {
						page_name = "page_mama_garments";
					}else if ("tongxie".equals(link)) {
						page_name = "page_mama_shoes";
					}else if ("xuexiwanju".equals(link)) {
						page_name = "page_mama_toy";
					}else if ("yunyingyongpin".equals(link)) {
						page_name = "page_mama_motherhood";
					}
					JPSortListActivity.startSortListAct(mActivity,new JPClassesBean(link,title,getDefaultImg(link)), false,page_name);
				}
			}else if("2".equals(type)){
				JPWebViewActivity.startWebViewAct(mActivity, link, 0, false,JPWebViewActivity.FLAG_WEBVIEW_TAB);
			}
			JPStatistical.getInstance().actionStatist(mActivity,"click_navigation",item,"");
		}
	}


	class MenuSortAdapter extends BaseAdapter {
		private String homeTitle = "";
		@Override
		public int getCount() {
			return menuLeftList.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JPLog.i("mymenu","getView  position:" + position);
			ViewHolder holder;
			// A recycled row may have drawn the home entry last. If its text still matches
			// homeTitle, its highlight background and padding are reset before it is reused.
			if (null != convertView && convertView instanceof RelativeLayout) {
				holder = (ViewHolder) convertView.getTag();
				holder.itemText.setSelected(false);
				if (homeTitle.equals(holder.itemText.getText().toString())) {
					holder.itemText.setBackgroundDrawable(getResources().getDrawable(R.drawable.jp_leftmenu_itembg));
					holder.itemText.setPadding(JPUtils.getInstance().dip2px(mActivity, 54), 0, 0, 0);
				}
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.menu_sort_lv_item, null);
				holder.itemImg = (ImageView) convertView.findViewById(R.id.menu_sort_item_img);
				holder.itemText = (TextView) convertView.findViewById(R.id.menu_sort_item_text);
				convertView.setTag(holder);
			}
			holder.itemText.setTag(position);
			String link = menuLeftList.get(position).getLink();
			// In default mode, position indexes SORT_LOGO directly. This works because the default
			// list has five rows and SORT_LOGO has six entries.
			if(!isMenuRefresh){
				holder.itemImg.setImageDrawable(getResources().getDrawable(SORT_LOGO[position]));
			}else{
				String logo = menuLeftList.get(position).getLogo();
				// A stored entry with no logo URL falls back to getDefaultImg for its link.
				if (TextUtils.isEmpty(logo)) {
					holder.itemImg.setImageDrawable(getResources().getDrawable(getDefaultImg(link)));
				} else {
					imageLoader.displayImage(logo, holder.itemImg, ImageLoaderUtil.getInstance().getLeftMenuOptions(), ImageLoaderUtil.getInstance().defaultImageLoadingListener());
				}
			}
			String title = menuLeftList.get(position).getTitle();
			holder.itemText.setText(title);
			// The "muying" row is always drawn as selected, and its title is remembered so
			// recycled views can undo that styling.
			if ("muying".equals(link)) {
				holder.itemText.setSelected(true);
				homeTitle = title;
				holder.itemText.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_selected_bg));
				holder.itemText.setPadding(JPUtils.getInstance().dip2px(mActivity, 54), 0, 0, 0);
			}else{
				holder.itemText.setSelected(false);
			}
			holder.itemText.setOnClickListener(mSingleClick);
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView itemImg;
		TextView itemText;
	}

}
