/*
 * Shows one category's product list in a pull-to-refresh RefreshListView and loads it 20 items per
 * page from product/pelvolin/zhekou. onCreateView reads the arguments set by newInstance. onResume
 * and setUserVisibleHint call showData, which reloads page 1 on first display or when the host
 * JPSortListActivity's fitperson has changed. Pulling down calls fresh, reaching the bottom calls
 * onLoad for the next page, and request(type) reloads with a new fitperson. The first successful
 * load inside JPSortListActivity also gives that activity its category tabs and filter menu.
 * Page-visit statistics are sent when the fragment is hidden or paused while visible.
 */
package com.pelvolin.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPListAdapter;
import com.pelvolin.bean.JPCategoryBean;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.RefreshListView;

import java.util.List;
import java.util.Map;

public class JPSortListFragment extends BaseFragment implements OnBackToTopBtnLinstener, RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener, RefreshListView.onScrollDirectionListener {

    private Context mContext;
	private BaseActivity mBaseActivity;
	
	/**
	 * Page id passed to every statistics call, together with classify.
	 */
	private String page_name = "page_tab";
	private String catname = "all";
    private boolean endlist;
    private RefreshListView mListView;
    private TextView noListText;
    private JPListAdapter adapter;
    private int page;
    /**
     * isInit stays true until a page-1 response contains goods, and while it is true showData
     * always reloads. isShowTips is reset to true on every success and set false after a page-1
     * failure; onFailure passes its negation as the showTips flag.
     */
    private boolean isInit, isShowTips = true;
    /**
     * Filter value sent with each request; it starts at 0 and is changed by isNeedRefresh or
     * request(type).
     */
    private int fitperson;

    private HttpClientRequest request;
    
    private LinearLayout mLoding;
    
    private boolean isSubSort;
    private String classify;
    
    /**
     * When this is 1, page statistics report the host activity's source; otherwise they report an
     * empty source.
     */
    private int push_noti = 0;//是否是推送过来的
    
  //外面请求此fragment的方法
    public static final BaseFragment newInstance(String catname, int push_noti, String classify) {
        JPSortListFragment mFragment = new JPSortListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catname", catname);
        bundle.putInt("push_noti", push_noti);
        bundle.putString("classify", classify);
        mFragment.setArguments(bundle);
        return mFragment;
    }
    //外面请求此fragment的方法 子分类
    public static final BaseFragment newInstance(String catname, int push_noti,boolean isSubSort, String classify) {
    	JPSortListFragment mFragment = new JPSortListFragment();
    	Bundle bundle = new Bundle();
    	bundle.putString("catname", catname);
    	bundle.putInt("push_noti", push_noti);
    	bundle.putBoolean("isSubSort", isSubSort);
    	bundle.putString("classify", classify);
    	mFragment.setArguments(bundle);
    	return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.jp_list, container, false);
        mContext = getActivity();
        if(mContext instanceof BaseActivity){
        	mBaseActivity = (BaseActivity) mContext;
        }
        // Marks the fragment as not loaded yet, so the next showData fetches page 1.
        isInit = true;
        // getArguments must be non-null, and only the newInstance factories set it.
        catname = getArguments().getString("catname");
        push_noti = getArguments().getInt("push_noti", 0);
        isSubSort = getArguments().getBoolean("isSubSort", false);
        classify = getArguments().getString("classify");
        init();
        return view;
    }

    @Override
	public void onResume() {
		super.onResume();
		// Data loads only if this page is visible and, when the fragment is nested, its parent is
		// visible too.
		if(getUserVisibleHint()){
			if(getParentFragment() != null){
				if(getParentFragment().getUserVisibleHint()){
					showData();
					//页面信息
					JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
				}
			}else {
				showData();
				JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
			}
		}
	}
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser){
			// Statistics are sent on hiding only when starttime is non-empty, so a page that never
			// recorded a start sends nothing.
			if(!TextUtils.isEmpty(starttime)){
				//页面信息
				JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
				/* 打点 */
				statistical.addKeyPageInfo(mContext, page_name, classify);
				statistical.pageStatic(mContext, starttime, endtime,
						push_noti == 1 && mBaseActivity != null ? mBaseActivity.getSource() : "");
				// 页面信息
				JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
				setPrePageParams();
			}
    	}else{
    		// Becoming visible loads data and records page info in the same way as onResume.
    		showData();
    		//页面信息
    		JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
    	}
	}
	/**
	 * Clears the activity's source after a report, so the next page report does not reuse it.
	 */
	private void setPrePageParams() {
		if(mBaseActivity != null)
			mBaseActivity.setSource("");
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Only the visible page reports on pause, so hidden sibling pages send no statistics.
        if(getUserVisibleHint()){
        	/* 打点 */
        	//页面信息
        	JPStatistParams.getInstance().setPageInfo(true, page_name, classify, "");
        	statistical.addKeyPageInfo(mContext, page_name, classify);
        	statistical.pageStatic(mContext, starttime, endtime,
        			push_noti == 1 && mBaseActivity != null ? mBaseActivity.getSource() : "");
        	//页面信息
        	JPStatistParams.getInstance().setPageInfo(false, page_name, classify, "");
        	setPrePageParams();
        }
    }
    

	/**
	 * Returns true when the host activity's fitperson differs from the cached value, and updates
	 * the cache as a side effect. For example, cached 0 and activity 2 gives true once, then false
	 * on the next call. When view is null it returns false, but the cache is still updated.
	 */
	private boolean isNeedRefresh() {
		boolean need = false;
		if(getActivity() != null && getActivity() instanceof JPSortListActivity) {
			JPSortListActivity act = (JPSortListActivity)getActivity();
			if(fitperson != act.getFitperson()) {
				fitperson = act.getFitperson();
				need = true;
			}
		}
		if(view == null) {
			need = false;
		}
		return need;
	}
    
    private void showData(){
    	boolean isNeed = isNeedRefresh();
		if(isInit || isNeed){
			fresh(true);
		}
    }

    private void init() {
        noListText = (TextView) view.findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
        mListView = (RefreshListView) view.findViewById(com.pelvolin.lib.R.id.jp_list);
        mLoding = (LinearLayout) view.findViewById(R.id.loading);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
        
        mListView.setOnScrollDirectionListener(this);
        mListView.setFooterTipsVisible(true, com.pelvolin.lib.R.string.refresh_bottom_tips2);
        
        // Sub-sort lists get 40dp of top padding, and the pull-down distance grows by the same
        // 40dp.
        if(isSubSort){
        	mListView.setPadding(0, JPUtils.getInstance().dip2px(mContext,40), 0, 0);
        	mListView.addPullDownDistance(JPUtils.getInstance().dip2px(mContext,40));
        }else{
        	mListView.setPadding(0, 0, 0, 0);
        }
    }
    
    /**
     * Resets paging to page 1 and clears endlist, so onLoad can fetch further pages again.
     */
    private void fresh(boolean isShowProgress) {
		page = 1;
		endlist = false;
	    getData(page, isShowProgress);
	}
    
    private void getData(final Integer _page, boolean isShowProgress) {
    	View mView = null;
    	// The loading view is handed to the callback only for page 1; later pages load without it.
    	if(page == 1) {
    		mView = mLoding;
    	} 
    	if(_page == 1) {
    		mListView.unEnd();
    	}
    	// The page size of 20 here matches the goods.size() < 20 check that marks the last page.
    	request = HttpClientParam.getInstance(getActivity()).getZheKouList(0, catname, page, 20, fitperson,true);
        request.request("product/pelvolin/zhekou", true,
				new AjaxCallBackProxy<String>(mView, isShowProgress) {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						isShowTips = true;
						JPLog.i(TAG, "(" + catname + ")product/pelvolin/zhekou t = " + t);
						loadSuccessed();
						if(!"".equals(t.toString())) {
							Map<String, Object> responseMap = JsonParser.parseSortListNew(t.toString());
							if(responseMap != null && responseMap.size() > 0) {
								String code = (String) responseMap.get("code");
								String info = (String) responseMap.get("msg");
								// Code 1000 means success. Code 2002 ends the list and shows the
								// server's msg. Any other code shows a toast with msg.
								if (code.equals("1000")){
									List<JPCategoryBean> categories = (List<JPCategoryBean>) responseMap.get("category");
									JPCategoryFilter filter = (JPCategoryFilter)responseMap.get("filter");

									// Only the first load inside JPSortListActivity, while it is
									// on tab 0 and has not built its tabs, supplies categories and
									// the filter. Setting isInitTab stops other pages from
									// repeating this, and classify becomes the first category's
									// item.
									if(isInit && getActivity() != null && getActivity() instanceof JPSortListActivity) {
										JPSortListActivity activity = ((JPSortListActivity)getActivity());
										if(activity.getCurrentItem() == 0 && !activity.isInitTab) {
											activity.isInitTab = true;
											if(!JPUtils.getInstance().isEmpty(categories)) {
												activity.setTabAndPager(categories);
												classify = categories.get(0).getItem();
											}
											//设置筛选菜单
											if((filter != null && !JPUtils.getInstance().isEmpty(filter.getFilterItem()))) {
												activity.setFilterMenu(filter);
												
											}
										}
									}

									List<JPListResultBean> goods = (List<JPListResultBean>) responseMap.get("goods");
									if(!JPUtils.getInstance().isEmpty(goods)) {
										noListText.setVisibility(View.GONE);
										mListView.setVisibility(View.VISIBLE);
										if(_page == 1) {
											isInit = false;
											mListView.onRefreshComplete();
											initListView(goods);
											// A first page shorter than 20 items means there are
											// no more pages; for example, 12 items sets endlist,
											// and isEnd is applied below.
											if(goods.size() < 20) {
												endlist = true;
											}
										}else if(_page>1) {
											// Later pages are appended to the existing adapter; if
											// no adapter exists yet, they are dropped.
											addMoreList(goods);
											if(adapter != null) {
												adapter.notifyDataSetChanged();
											}
										}
									}else {
										// An empty goods list always ends paging; only page 1 also
										// swaps the list for the empty-state text.
										endlist = true;
										if(_page == 1) {
											mListView.onRefreshComplete();
											setNoListText(null);
										}
									}
								
								}else if ("2002".equals(code)) {
									endlist = true;
									if(_page == 1) {
										mListView.onRefreshComplete();
										setNoListText(info);
									}
								}else{
									JPUtils.getInstance().showShort("数据获取错误：" + info, mContext);
								}
							}else {
					        	// A null or empty parse result reissues the same request with this
					        	// same callback.
					        	request.request("product/pelvolin/zhekou", true, true, this);
							}
						}else {
				        	request.request("product/pelvolin/zhekou", true, true, this);
						}
						JPLog.i(TAG, "endList = " + endlist);
						// The end state is applied after every success path, so the footer stops
						// asking for more.
						if(endlist) {
							mListView.isEnd();
						}
						// The load-more footer is released for every page after the first,
						// whatever the response was.
						if(_page>1) {
							mListView.onLoadComplete();
						}
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
						JPLog.i(TAG, "onFailure strMsg = " + strMsg);
						loadSuccessed();
						// Any error number other than -99 reissues the request with this callback;
						// only -99 is shown to the user as a failure.
						if(errorNo != -99) {
				        	request.request("product/pelvolin/zhekou", true, true, this);
						}else {
							if(_page == 1) {
								mListView.onRefreshComplete();
								mListView.setVisibility(View.GONE);
								noListText.setVisibility(View.GONE);
								View.OnClickListener listener2 = new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										fresh(true);
									}
								};
								// The base callback shows the failure with a retry listener that
								// reloads page 1 with progress.
								super.onFailure(t, errorNo, strMsg, listener2, img,(isShowTips ? false : true));
								isShowTips = false;
							}else if(_page>1) {
								mListView.onLoadComplete();
								// Rolls page back so the next onLoad asks for the same page; for
								// example, a failed page 3 leaves page at 2, and onLoad raises it
								// to 3 again.
								page--;
								showCommonFailureToast();
							}
						}
					}
				});
    }
    
    /**
     * A new adapter replaces the old one, so page-1 results discard all earlier items.
     */
    private void initListView(List<JPListResultBean> list) {
    	adapter = new JPListAdapter(getActivity(), list, ImageLoaderUtil.getInstance().getDefaultOptions());
        mListView.setAdapter(adapter);
    }
    
    private void addMoreList(List<JPListResultBean> list) {
    	if(list != null && adapter != null) {
    		for(int i = 0; i < list.size(); i++) {
        		adapter.addMore(list.get(i));
        	}
    	}
    }
    
    /**
     * Null or empty tips show the default no-goods string; otherwise the server text is formatted
     * by formatWrapString.
     */
    private void setNoListText(String tips) {
		mListView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(tips)) {
			noListText.setText(mContext.getResources().getString(R.string.no_goods_notice));
		} else {
			noListText.setText(JPUtils.getInstance().formatWrapString(tips));
		}
	}

    @Override
    @SuppressLint("NewApi")
    public void backToTopBtn() {
    	if(mListView != null){
    		// Scrolls smoothly on Honeycomb and later, and jumps straight to the top on older
    		// versions.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
    			mListView.smoothScrollToPositionFromTop(0, 0, 100);
    		} else {  
    			mListView.setSelection(0);
    		} 
    	}
    }
    
    @Override
    public void request(int type) {
    	// The new fitperson is stored before fresh, so this page-1 request already carries it.
    	fitperson = type;
        fresh(true);
    }
    
    @Override
    public void onLoad() {
        // When endlist is set, the footer is released without sending a request.
        if(!endlist) {
        	page++;
    		getData(page, false);
    	}else {
    		mListView.onLoadComplete();
    	}
    }
    
    @Override
    public void onRefresh() {
    	// Pull-to-refresh reloads page 1 with isShowProgress false.
    	fresh(false);
    }

	@Override
	public void onDirection(boolean show) {
		// Scroll direction is forwarded only when the parent is a JPSortListSubFragment.
		if(getParentFragment() != null && getParentFragment() instanceof JPSortListSubFragment) {
			((JPSortListSubFragment)getParentFragment()).onDirection(show);
		}
	}
}
