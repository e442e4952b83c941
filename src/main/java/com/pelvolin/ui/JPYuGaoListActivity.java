/*
 * Shows a paged list of upcoming items inside a fragment, loading 20 per page from
 * product/pelvolin/yugao. fresh restarts at page 1. It runs on pull-to-refresh, on the retry
 * action after a failed first page, and on each visibility or resume until a first page with items
 * arrives. onLoad fetches the next page until endlist is set. Each page is appended to the raw
 * lists buffer, and groupsYuGaoList regroups the whole buffer: the first item of each run of equal
 * start times becomes a header, and each run is padded to even length with placeholder beans.
 * Hiding and pausing report page statistics.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.adapter.YuGaoListAdapter;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.listener.OnBackToTopBtnLinstener;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.BaseFragment;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预告主页面
 * 
 */
public class JPYuGaoListActivity extends BaseFragment implements 
		OnBackToTopBtnLinstener, RefreshListView.OnRefreshListener, RefreshListView.OnLoadListener {

	private Context mContext;
	private BaseActivity mBaseActivity;
	/**
	 * 统计参数
	 */
	private String page_name = "page_mama_trailer";
	/**
	 * getData reads this field, not its argument. Failure paths for later pages decrement it, so
	 * the next onLoad asks for the same page again.
	 */
	private int page;
	/**
	 * Set when the first page is short, when a page comes back empty, or when the code is not
	 * 1000. Only fresh clears it.
	 */
	private boolean endlist;
	private TextView noListText;

	private HttpClientRequest requestHttp;
	private RefreshListView mListView;
	/**
	 * Static, so it holds the time of the latest request from any instance.
	 */
	public static long lastRefreshTime = 0;

	private YuGaoListAdapter yugaoAdapter;

	public boolean isDoubleFreshed = false;

	public final static JPYuGaoListActivity newInstance() {
		JPYuGaoListActivity mFragment = new JPYuGaoListActivity();
		mFragment.setArguments(new Bundle());
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jp_yugao_list, null);
		mContext = getActivity();
		// mBaseActivity is set only when the host is JPMainActivity; otherwise setPrePageParams
		// does nothing.
		if (mContext instanceof JPMainActivity) {
			mBaseActivity = (JPMainActivity) mContext;
		}
		// isInit stays true until a first page with items arrives, so each visibility or resume
		// reloads until then.
		isInit = true;
		init();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private child manager by reflection after detach. If the
		// field is missing from the library in use, the RuntimeException propagates out of
		// onDetach.
		try {
			java.lang.reflect.Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 统计需求
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
			JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		}
		// Redraws the existing rows even when showData does not reload.
		if (yugaoAdapter != null) {
			yugaoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 统计需求
	 * 
	 */

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
			JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
		} else {
			// On hide, statistics are reported only if a start time has been recorded.
			if (!TextUtils.isEmpty(starttime)) {
				JPStatistParams.getInstance().setPageInfo(true, page_name, "",
						"");
				JPStatistical.getInstance().pageStatic(mContext, starttime,
						endtime, "");
				JPStatistParams.getInstance().setPageInfo(false, page_name, "",
						"");
				setPrePageParams();
			}
		}
	}

	/**
	 * 设置统计的source
	 */
	private void setPrePageParams() {
		if (mBaseActivity != null) {
			mBaseActivity.setSource("");
		}
	}

	/**
	 * 统计需求
	 * 
	 */

	@Override
	public void onPause() {
		super.onPause();
		if (getUserVisibleHint()) {
			JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
			JPStatistical.getInstance().pageStatic(mContext, starttime,
					endtime, "");
			JPStatistParams.getInstance().setPageInfo(false, page_name, "", "");
			setPrePageParams();
		}

	}

	private void showData() {
		// Stops reloads on visibility after the first successful load. Pull-to-refresh calls fresh
		// directly and is not affected.
		if (isInit) {
			fresh(true);
		}
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		noListText = (TextView) view
				.findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
		mListView = (RefreshListView) view
				.findViewById(com.pelvolin.lib.R.id.jp_list);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);

	}

	/**
	 * 添加一新批次
	 * 
	 * @param list
	 */
	private void addMoreList(List<JPListResultBean> list) {
		// Pages that arrive before the adapter exists are dropped. The whole buffer is regrouped,
		// not just the new page, so runs that span a page boundary get one header and correct
		// padding.
		if (list == null || yugaoAdapter == null)
			return;
		for (JPListResultBean item : list) {
			if(item != null){
				lists.add(item);				
			}
		}
		refreshAdapter(lists);

	}
	/**
	 * 第一次,刷新或者选中状态改变时 数据列表
	 *
	 * @param list
	 */
	private void initListView(List<JPListResultBean> list) {
		// An empty page clears the buffer but leaves the adapter untouched; setNoListText then
		// hides the old rows.
		if (lists != null)
			lists.clear();
		else
			lists = new ArrayList<JPListResultBean>();
		if (list == null || list.isEmpty())
			return;
		for (JPListResultBean item : list) {
			if(item != null){
				lists.add(item);				
			}
		}
		refreshAdapter(lists);
	}

	/**
	 * 刷新适配器
	 */
	public void refreshAdapter(List<JPListResultBean> list) {
		// The grouped result is a new list. lists itself is only cleaned in place.
		list = groupsYuGaoList(list);
		if (yugaoAdapter == null) {
			yugaoAdapter = new YuGaoListAdapter(getActivity(), list, ImageLoaderUtil.getInstance().getDefaultOptions());
			mListView.setAdapter(yugaoAdapter);
		} else {
			yugaoAdapter.refreshAdapter(list);
		}
	}
	/**
	 * Holds the raw items of all loaded pages in server order, without nulls. groupsYuGaoList
	 * mutates it through clearAll.
	 */
	List<JPListResultBean>  lists = new ArrayList<JPListResultBean> ();
	/**
	 * 清除占位数据
	 * **/
	private void clearAll(List<JPListResultBean> list){
		// Header flags set in an earlier pass stay on the shared beans. Clearing them, and
		// dropping nulls and placeholders, lets regrouping start from plain items.
		if(list == null || list.isEmpty()){
			return;
		}
		List<JPListResultBean>  dellist = new ArrayList<JPListResultBean> ();
		for (JPListResultBean bean : list) {
			if( bean != null ){
				if(bean.isPlaceholder()){
					dellist.add(bean);
				}
				bean.setHeader(false);
			}else{
				dellist.add(bean);
			}
		}
		if(!dellist.isEmpty()){
			list.removeAll(dellist);
		}
		
	}
	/**
	 * 组合排序 数据列表
	 * 1、表头布局
	 * 2、 一般布局
	 * @param list
	 */
	public List<JPListResultBean> groupsYuGaoList(List<JPListResultBean> list) {
		List<JPListResultBean>  slist;
		if (list == null || list.isEmpty()){
			slist = new ArrayList<JPListResultBean> ();
			return slist;
		}
		clearAll(list);
		int count = 0;
		// For start times [A, A, B] the result is A(header), A, B(header), placeholder. For [A, B,
		// B] it is A(header), placeholder, B(header), B. count is the number of items of the
		// current run already added to slist.
		if(list.size()==1) {
			slist = addFirstBean(list);
		}else{
			slist = new ArrayList<JPListResultBean> ();
			JPListResultBean item = new JPListResultBean(); 
			// The loop stops one item short because, at the next-to-last index, compareLasterBean
			// also adds the last item.
			for (int i = 0; i < list.size()-1; i++) {
				item = list.get(i);
				if(item == null){
					continue;
				}
				if(i<list.size()-2) {
					if ( count == 0 ) {
						item.setHeader(true);
					}	
					slist.add(item);
					count = compareBean(slist,item,list.get(i+1),count);
				} else if(i==list.size()-2) {
					if ( count == 0) {
						item.setHeader(true);
					}	
					slist.add(item);
					count = compareLasterBean(slist,item,list.get(i+1),count);
				}
			}
		}
		
		return slist;
	}
	
	/**
	 * @param list
	 * 当物品只有1个的时候需要添加一项占位空物品
	 */
	private List<JPListResultBean>  addFirstBean(List<JPListResultBean> list){
		List<JPListResultBean>  slist = new ArrayList<JPListResultBean> ();
		// A null single item yields an empty list.
		JPListResultBean item = list.get(0); 
		if(item != null){
			item.setHeader(true);
			slist.add(item);
			JPListResultBean phBean = new JPListResultBean();
			phBean.setPlaceholder(true);
			slist.add(phBean);
		}
		return slist;
	}

	/**
	 * @param list
	 * 比较相邻两条数据，时间点不同时按需补齐占位
	 */
	private int compareBean(List<JPListResultBean>  list,JPListResultBean  source, JPListResultBean target,int count){
		if(list == null || source == null || target == null){
			return count;
		}
		// If either bean lacks goods, count comes back unchanged and no placeholder is added. An
		// empty source start time counts as a different time.
		if(source != null  && source.getGoods() != null && target != null && target.getGoods() != null){
			if(!TextUtils.isEmpty(source.getGoods().getStart_time())&&source.getGoods().getStart_time().equals(target.getGoods().getStart_time())){//同一时间点
				count ++;
			}else{
				count ++;
				// count now equals the finished run's length. An odd length gets one placeholder
				// to make the run even, and count restarts at 0 for the next run.
				if(count%2!=0){
					JPListResultBean phBean = new JPListResultBean();
					phBean.setPlaceholder(true);
					list.add(phBean);
				}
				count = 0;
			}
		}
		return count;
	}
	/**
	 * @param list
	 * 比较最后两条数据
	 */
	private int compareLasterBean(List<JPListResultBean> list,JPListResultBean source,JPListResultBean target,int count){
		if(list == null || source == null || target == null){
			return count;
		}
		if(source != null  && source.getGoods() != null && target != null && target.getGoods() != null){
			if(!TextUtils.isEmpty(source.getGoods().getStart_time())&&source.getGoods().getStart_time().equals(target.getGoods().getStart_time())){//同一时间点
				// Adding 2 counts both source and target. The target is added here because no
				// later step handles the last item.
				count += 2;
				list.add(target);
				if(count%2!=0){
					JPListResultBean phBean = new JPListResultBean();
					phBean.setPlaceholder(true);
					list.add(phBean);
				}
			}else{
				count ++;
				
				if(count%2!=0){
					JPListResultBean phBean = new JPListResultBean();
					phBean.setPlaceholder(true);
					list.add(phBean);
				}
				// A different last item starts its own run of one. It becomes a header and is
				// always padded with a placeholder.
				target.setHeader(true);
				list.add(target);
				JPListResultBean phBean = new JPListResultBean();
				phBean.setPlaceholder(true);
				list.add(phBean);
				count = 0;
			}
		}
		return count;
	}

	
	
	
	
	private boolean isInit;
	private boolean isShowTips = true;
	
	/**
     * 请求加载数据
     *
     * @param _page 页数
     */
    private void getData(final Integer _page,boolean isShowProgress) {
        View mView = null;
        // The loading view is passed only for the first page.
        if (page == 1) {
            mView = view.findViewById(R.id.loading);
        }
        // unEnd reopens the list end before a reload. _page equals page at every call.
        if(_page == 1){
        	 mListView.unEnd();
        }
        lastRefreshTime = System.currentTimeMillis();
        requestHttp = HttpClientParam.getInstance(mContext).getCommentPageList(page, 20, true);
       
        requestHttp.request("product/pelvolin/yugao",  new AjaxCallBackProxy<String>(mView, isShowProgress) {
            public void onSuccess(String t) {
                super.onSuccess(t);
                JPLog.i(TAG, "yugao onSuccess t = " + t);
                // Any success resets isShowTips, so the next first-page failure counts as the
                // first one again.
                isShowTips = true;
                loadSuccessed();
                // An empty body is handled only when the network is available. Otherwise only the
                // load-more footer for later pages is closed.
                if ("".equals(t.toString())) {
                    if (JPUtils.getInstance().isNetWorkAvailable(mContext)){
                        if (page > 1) {
                            page--;
                            JPUtils.getInstance().showShort(
                                    "加载失败，请稍后重试", mContext);
                        } else {
                        	mListView.onRefreshComplete();
                        	setNoListText("加载失败，请稍后重试");
                        }
                    }
                } else {
                    Map<String, Object> responseMap = JsonParser.parseCommonListNew(t.toString());
                    if (responseMap == null || responseMap.size() == 0) {
                        if (page == 1) {
                            mListView.onRefreshComplete();
                            mListView.setVisibility(View.GONE);
                            loadFailed("数据解析异常，技术会马上修复的", null, R.drawable.smile);
                        } else if (page > 1) {
                            page--;
                            JPUtils.getInstance().showShort("数据解析异常", mContext);
                        }
                    } else if (responseMap.size() > 0) {
                        String code = (String) responseMap.get("code");
                        String msg = (String) responseMap.get("msg");
                        // "1000" is the only success code. Any other code ends the list and, on
                        // the first page, shows msg as the empty text.
                        if (code.equals("1000")) {
                            List<JPListResultBean> list = (List<JPListResultBean>) responseMap.get("data");
                    		if (!JPUtils.getInstance().isEmpty(list)) {
                    			noListText.setVisibility(View.GONE);
                    			mListView.setVisibility(View.VISIBLE);
                            	if (page == 1) {
                        			isInit = false;
                        			mListView.onRefreshComplete();
                        			initListView(list);

                        			// Only the first page's size can set endlist this way. Later
                        			// pages end only when one comes back empty or with another
                        			// code.
                        			if (list.size() < 20) {
                                        endlist = true;
                                    }
                                } else if (page > 1) {
                                	addMoreList(list);
                                }

                    		} else {
                                endlist = true;
                                if (page == 1) {
                                	mListView.onRefreshComplete();
                                	setNoListText(true,null);
                                }
                            }
                        } else {
                        	endlist = true;
                        	if (page == 1) {
                        		mListView.onRefreshComplete();
                        		setNoListText(true,msg);
                        	}
                        }
                    }
                    JPLog.i(TAG, "endList = " + endlist);
                    if (endlist) {
                    	mListView.isEnd();
                    }
                }
                // Every success for a later page closes the load-more footer, whatever branch ran
                // above.
                if (page > 1) {
                	mListView.onLoadComplete();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
            	JPLog.i(TAG, "onFailure strMsg = " + strMsg);
                loadSuccessed();
                if (page == 1) {
                	mListView.onRefreshComplete();
                	mListView.setVisibility(View.GONE);
                	noListText.setVisibility(View.GONE);
                    // The retry action reloads from page 1 with the progress view.
                    SingleClickEvent mOnClickListener = new SingleClickEvent() {

						@Override
						public void singleClick(View v) {
							fresh(true);
						}
					};
                    // isShowTips is true on the first failure after a success, so false is passed
                    // then, and true on each consecutive failure.
                    super.onFailure(t, errorNo, strMsg, mOnClickListener, img, isShowTips ? false : true);
                    isShowTips = false;
                } else if (page > 1) {
                	mListView.onLoadComplete();
                    page--;
                    if(JPUtils.getInstance().isNetWorkAvailable(mContext)){
                    	JPUtils.getInstance().showShort("加载失败，请稍后重试", mContext);
                    }else{               	
                    	JPUtils.getInstance().showShort(R.string.network_error, mContext);
                    }
                }
            }
        });
    }
    
    
    private void setNoListText(String msg) {
    	setNoListText(false,msg);
    }
	
	/**
	 * isEnd chooses a bottom drawable for an empty list and a top drawable otherwise. An empty msg
	 * clears the text.
	 */
	private void setNoListText(boolean isEnd,String msg){
    	mListView.setVisibility(View.GONE);
    	noListText.setVisibility(View.VISIBLE);
		if(isEnd) {
	      	noListText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.tomorrow_nones);
		}else {
			noListText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_yugao,0, 0);
		}
		if (!TextUtils.isEmpty(msg)) {
			noListText.setText(msg);
		} else {
			noListText.setText("");
		}
	}
    
    
	/**
	 * 首次进入加载数据 或者下拉刷新
	 * 
	 */
	private void fresh(boolean isShowProgress) {
		// Restarts at page 1 and reopens the list end. isShowProgress only controls the progress view;
		// pull-to-refresh passes false.
		page = 1;
		endlist = false;
		getData(page,isShowProgress);
	}
	

	 /**
     * 点击返回顶部
     */
    @SuppressLint("NewApi")
	@Override
    public void backToTopBtn() {
        if (mListView != null) {
        	// Smooth scrolling with an offset needs API 11; older versions jump straight to row 0.
        	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        		mListView.smoothScrollToPositionFromTop(0,0,100);
            }else{
            	mListView.setSelection(0);
            }
        }
    }

	@Override
	public void onLoad() {
		// Once endlist is set, only the load indicator is dismissed and no request is sent.
		if (!endlist) {
			page++;
			getData(page,false);
		} else {
			mListView.onLoadComplete();
		}
	}

	@Override
	public void onRefresh() {
		fresh(false);
		
	}

}
