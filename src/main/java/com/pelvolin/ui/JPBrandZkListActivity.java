/*
 * Shows a paged list of brands from the "product/pelvolin/pinpai" request, 20 at a time, inside a
 * pull-to-refresh list, and opens a brand's list screen on tap. The first page loads when the
 * fragment becomes visible or resumes while isInit is set. Pull-to-refresh restarts at page 1, and
 * reaching the end asks for page+1 until endlist is set. The request callback in getBrandData
 * shares page, endlist, isInit and isShowTips with these entry points and chooses between filling,
 * appending, showing an empty notice or retrying. Leaving the page, by pause or by visibility
 * change, reports page statistics.
 */
package com.pelvolin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvolin.adapter.JPBrandGridViewAdapter3;
import com.pelvolin.bean.JPBrandsListBean;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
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

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 品牌折扣列表界面
 */
public class JPBrandZkListActivity extends BaseFragment implements OnBackToTopBtnLinstener,RefreshListView.OnRefreshListener,RefreshListView.OnLoadListener{
	private RefreshListView mListView;
	private int page;
	/**
	 * isInit stays true from view creation until a first page with items arrives, and until then
	 * showData reloads on every call; endlist blocks onLoad from requesting further pages.
	 */
	private boolean isInit,endlist;
	private JPBrandGridViewAdapter3 adapter;
	private HttpClientRequest httpRequest;
	/**
	 * Static and public, so the time of the latest brand request is shared by all instances; each
	 * getBrandData call updates it.
	 */
	public static long lastRefreshTime = 0;
	private TextView noListText;
	private Context mContext;
	private BaseActivity mBaseActivity;
	private String page_name = "page_mama_brand";
	public boolean isDoubleFreshed = false;
	/**
	 * Cleared after a page-one failure and set again on any success, which switches the showTips
	 * flag handed to the failure handler.
	 */
	private boolean isShowTips = true;

	/**
	 * 通过反射清空mChildFragmentManager
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// Reflection failures are rethrown as RuntimeException, so if the support Fragment
			// class has no field with this private name, detaching crashes.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static final JPBrandZkListActivity newInstance() {
		JPBrandZkListActivity mFragment = new JPBrandZkListActivity();
		mFragment.setArguments(new Bundle());
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jp_brandzk_list, null);
		mContext = getActivity();
		if(mContext instanceof JPMainActivity){
			// mBaseActivity is only set when the host is a JPMainActivity, so setPrePageParams
			// does nothing under other hosts.
			mBaseActivity = (BaseActivity)mContext;
		}
		// Until this line isInit is false, so setUserVisibleHint calls that arrive before the view
		// exists skip the fetch in showData.
		isInit = true;
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint()){
			showData();
			JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			showData();
			JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
		}else{
			// Hiding the page reports statistics only when starttime holds a value: the page is
			// marked active, the stay is sent, the page is marked inactive and the activity's
			// source is cleared.
			if(!TextUtils.isEmpty(starttime)){
				JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
				JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
				JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
				setPrePageParams();
			}
		}
	}

	private void setPrePageParams() {
		if(mBaseActivity != null){
			mBaseActivity.setSource("");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing while visible sends the same page statistics as hiding the page does.
		if(getUserVisibleHint()){
			JPStatistParams.getInstance().setPageInfo(true,page_name,"","");
			JPStatistical.getInstance().pageStatic(mContext, starttime, endtime, "");
			JPStatistParams.getInstance().setPageInfo(false,page_name,"","");
			setPrePageParams();
		}
	}

	private void showData(){
		if(isInit){
			fresh(true);
		}
	}

	private void init(){
		mListView = (RefreshListView)view.findViewById(com.pelvolin.lib.R.id.jp_list);
		noListText = (TextView)view.findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not an adapter row, so items are read at position-1; tapping
				// position 3 opens the brand of adapter item 2.
				if(position>0 && adapter != null){
					JPBrandListActivity.startBrandListAct((Activity)mContext, ((JPBrandsListBean)adapter.getItem(position-1)).getBrand_id());
				}
			}
		});
	}

	private void fresh(boolean isShowProgress){
		page = 1;
		endlist = false;
		getBrandData(page,isShowProgress);
	}

	private void getBrandData(final int _page,final boolean isShowProgress){
		View mView = null;
		// The loading view is passed to the callback only for the first page, so later pages load
		// without it.
		if(page == 1){
			mView = view.findViewById(R.id.loading);
		}
		if(_page == 1){//当请求第一页或刷新时,不显示'加载更多'项
			mListView.unEnd();
		}
		lastRefreshTime = System.currentTimeMillis();
		httpRequest = HttpClientParam.getInstance(mContext).getBrandList(page, 20,true);
		httpRequest.request("product/pelvolin/pinpai",true,new AjaxCallBackProxy<String>(mView, isShowProgress) {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				isShowTips = true;
				JPLog.i(TAG, "BrandZkList onSuccess t = " + t);
				loadSuccessed();

				// An empty body repeats the same request with this same callback, without changing
				// page.
				if("".equals(t.toString())){
					//返回数据为空时再次请求
					httpRequest.request("product/pelvolin/pinpai", true, true, this);
				}else {
					Map<String, Object> responseMap = JsonParser.parseBrandListNew(t.toString());
					if (responseMap != null && responseMap.size() > 0) {
						String code = (String) responseMap.get("code");
						String msg = (String) responseMap.get("msg");
						if (code.equals("1000")) {
							List<JPBrandsListBean> list = (List<JPBrandsListBean>) responseMap.get("data");
							if (!JPUtils.getInstance().isEmpty(list)) {
								noListText.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);

								// The first page replaces the adapter content and ends the list
								// when it has fewer than 20 items; for example, 12 items set
								// endlist. Later pages only append, so only an empty page ends the
								// list there.
								if (page == 1) {
									isInit = false;
									mListView.onRefreshComplete();
									initList(list);
									if(list.size() < 20){
										endlist = true;
									}
								} else if (page > 1) {
									addMoreList(list);
									if(adapter != null){
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								endlist = true;
								if (page == 1) {
									setNoListText(null);
								}
							}
						} else if ("2002".equals(code)){
							endlist = true;
							if (page == 1) {
								setNoListText(msg);
							}
						} else {
							endlist = true;
							if (page == 1) {
								setNoListText(null);
							}
						}
					} else {
						//返回结果解析失败，再次请求一次
						httpRequest.request("product/pelvolin/pinpai", true, true, this);
					}
				}

				// Runs after every branch, including the retry branches, so the end state and
				// onLoadComplete are applied even while a retried request is pending.
				if(endlist){
					mListView.isEnd();
				}

				if(page>1){
					mListView.onLoadComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
				JPLog.i(TAG, "onFailure strMsg = " + strMsg);
				loadSuccessed();
				// Any error number other than -99 repeats the request silently; only -99 reaches
				// the visible failure handling below.
				if(errorNo != -99) {
					httpRequest.request("product/pelvolin/pinpai",true, true, this);
				}else {
					if (page == 1) {
						noListText.setVisibility(View.GONE);
						mListView.onRefreshComplete();
						mListView.setVisibility(View.GONE);
						listener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fresh(true);
							}
						};
						// The first failure after a success passes showTips false; repeated
						// failures afterwards pass true until a success resets isShowTips.
						super.onFailure(t, errorNo, strMsg, listener, img, isShowTips ? false :  true);
						isShowTips = false;
					}else if(page>1){
						mListView.onLoadComplete();
						// Rolling page back lets the next onLoad ask for the same page again: a
						// failed page 3 leaves page at 2, and the next load requests 3.
						page--;
						showCommonFailureToast();
					}
				}
			}
		});
	}
	private void initList(List<JPBrandsListBean> brandListInfos){
		// The adapter is created once on the first successful page and then reused on refresh by
		// swapping in the new list.
		if(adapter == null){
			adapter = new JPBrandGridViewAdapter3(mContext,brandListInfos,ImageLoaderUtil.getInstance().getBannerOptions());
			mListView.setAdapter(adapter);
		}else{
			adapter.setList(brandListInfos);
			adapter.notifyDataSetChanged();
		}
	}

	private void addMoreList(List<JPBrandsListBean> brandListInfos){
		// With no adapter no first page has been shown yet, so items from later pages are dropped.
		if(brandListInfos == null || adapter == null)return;
		for(int i=0;i<brandListInfos.size();i++){
			adapter.addMore(brandListInfos.get(i));
		}
	}

	private void setNoListText(String tips){
		mListView.setVisibility(View.GONE);
		noListText.setVisibility(View.VISIBLE);
		// A null or empty tips value falls back to the no_goods_notice string.
		if(TextUtils.isEmpty(tips)){
			noListText.setText(mContext.getResources().getString(R.string.no_goods_notice));
		} else {
			noListText.setText(JPUtils.getInstance().formatWrapString(tips));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void backToTopBtn() {
		if(mListView != null){
			// Smooth scrolling with an offset is used only from HONEYCOMB on; older devices jump
			// straight to row 0.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				mListView.smoothScrollToPositionFromTop(0, 0, 100);
			}else{
				mListView.setSelection(0);
			}
		}
	}

	// 加载更多
	@Override
	public void onLoad() {
		JPLog.i(TAG, "endlist = " + endlist);
		if (!endlist) {
			page++;
			getBrandData(page,false);
		} else {
			// With endlist set no request is made and the load footer is released at once.
			mListView.onLoadComplete();
		}
	}

	// 刷新
	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 with isShowProgress false, unlike showData, which passes
		// true.
		fresh(false);
	}
}
