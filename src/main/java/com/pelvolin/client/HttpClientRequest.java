/*
 * Sends API requests through FinalHttp or answers them from a local JSON cache. The caller builds
 * an instance with body params and, for POST-with-query, a separate query param set, then picks
 * the method and calls a request overload. The four-argument overload chooses between network and
 * cache, while getCacheControl and setCache derive the cache key from page, catname, brand_id and
 * fitperson. State such as cache_page is shared across calls.
 */
package com.pelvolin.client;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvolin.bean.CacheControl;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpClientRequest {

	public static final int CACHE_MAX_PAGE = 1;
	/**
	 * Evaluates to 3,600,000 and is set as every CacheControl's cache time.
	 */
	public static final long CACHE_PASS_TIME = 60 * 1000 * 60;
	public static final int ON_FAILURE_NO_CACHE = -99;
	
	private Context mContext;
	private AjaxParams mAjaxParams;
	private AjaxParams mGetParams;
	private HttpMethod method = HttpMethod.GET;
	/**
	 * When true, mGetParams is appended to the POST URL as a query string and supplies page and
	 * catname for the cache key in place of mAjaxParams.
	 */
	private boolean isGetPost = false;
	/**
	 * Zero means unset; setCache replaces it with CACHE_MAX_PAGE the first time it runs, and that
	 * value then persists for later calls.
	 */
	public int cache_page = 0;

	public HttpClientRequest(Context mContext, AjaxParams params,
			AjaxParams getparams,boolean isGetPost) {
		this.mContext = mContext;
		this.isGetPost = isGetPost;
		mAjaxParams = params == null ? new AjaxParams() : params;
		mGetParams = getparams == null ? new AjaxParams() : getparams;
	}

	public HttpClientRequest(Context mContext, AjaxParams params) {
		this(mContext, params, null,false);
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void request(String url, AjaxCallBack<String> ajaxCallBack) {
		request(url, false,false, ajaxCallBack);
	}

	public void request(String url, boolean isCache, AjaxCallBack<String> ajaxCallBack) {
		request(url, isCache, false, ajaxCallBack);
	}

	/**
	 * The cache is read when caching is requested and no network is available, or when isUseCache
	 * forces it. For example, isCache true while offline reads the cache, but isCache true while
	 * online goes to the network. GET sends only mAjaxParams and does not pass cacheControl on.
	 */
	public void request(String url,boolean isCache,boolean isUseCache, AjaxCallBack<String> ajaxCallBack) {
		
		// Runs first, so the statistics session id is reset even when the answer comes from cache.
		JPStatistical.getInstance().resetSessionId(mContext);

		CacheControl cacheControl = getCacheControl(url,isCache);

		JPLog.i("", "request url=" + url + ", isCache=" + isCache + ", isUseCache=" + isUseCache);

		if((isCache && !Utils.getInstance().isNetWorkAvailable(mContext)) || isUseCache){
			request(url, cacheControl, ajaxCallBack);
		}else{
			FinalHttp fh = new FinalHttp();
			if (method == HttpMethod.GET) {
				fh.get("https://api.shop.example/" + url, mAjaxParams, ajaxCallBack);
			} else if (method == HttpMethod.POST) {
				// With isGetPost set and non-empty query params, those params are joined to the
				// relative url before the host prefix is prepended; otherwise url is used as is.
				fh.post("https://api.shop.example/" + (isGetPost && mGetParams != null && !TextUtils.isEmpty(mGetParams.getParamString()) ? 
						FinalHttp.getUrlWithQueryString(url, mGetParams):url), mAjaxParams, cacheControl, ajaxCallBack);
			}
		}
		
	}
	
	public void request(String url, final CacheControl cacheControl, final AjaxCallBack<String> ajaxCallBack){
		String cache_url = cacheControl.getCache_key();
		JPLog.i("", "CacheControl get cache_key=" + cache_url);
		
		if (!TextUtils.isEmpty(cache_url)) {
			final String json_data = JPDBUtils.getInstance().queryCacheJson(cache_url);
			
			if (!TextUtils.isEmpty(json_data)) {
				
				JPLog.i("", "CacheControl json isn't null");
				
				// Posting with a short delay makes onSuccess run on the calling thread's looper
				// after this method returns; the Handler requires that thread to have a Looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ajaxCallBack.onSuccess(json_data);
					}
				}, 1);
			} else {
				JPLog.i("", "CacheControl json is null");
				ajaxCallBack.onFailure(null, ON_FAILURE_NO_CACHE, "网络异常", null, 0, false);
			}
		}
	}
	

	/**
	 * 直接外部连接请求网络，没有接口限制
	 * 
	 * @param url
	 * @param ajaxCallBack
	 */
	public void requestFullUrl(String url, AjaxCallBack<String> ajaxCallBack) {
		FinalHttp fh = new FinalHttp();
		if (method == HttpMethod.GET) {
			fh.get(url, mAjaxParams, ajaxCallBack);
		} else if (method == HttpMethod.POST) {
			fh.post(url, mAjaxParams, null, ajaxCallBack);
		}
	}

	/**
	 * 设置能缓存的内容数
	 * 
	 * @param cache_page
	 */
	public void setCache_page(int cache_page) {
		this.cache_page = cache_page;
	}

	public CacheControl getCacheControl(String url,boolean isCache) {
		CacheControl cacheControl = new CacheControl();
		if (isGetPost) {
			cacheControl = setCache(mGetParams,url,isCache);
		} else {
			cacheControl = setCache(mAjaxParams,url,isCache);
		}
		return cacheControl;
	}

	private CacheControl setCache(AjaxParams keyParams,String url,boolean isCache) {

		String page = keyParams.getValue("page");
		String catname = keyParams.getValue("catname");
		// brand_id and fitperson are always read from mAjaxParams, whichever set supplies page and
		// catname.
		String bid = this.mAjaxParams.getValue("brand_id");

		CacheControl cacheControl = new CacheControl();
		cacheControl.setContext(mContext);
		cacheControl.setCanche(isCache);

		if (!TextUtils.isEmpty(catname)) {
			cacheControl.setCatname(catname);
		} else {
			cacheControl.setCatname("");
		}

		if (!TextUtils.isEmpty(bid)) {
			cacheControl.setBid(bid);
		} else {
			cacheControl.setBid("");
		}

		if (!TextUtils.isEmpty(page)) {
			try {
				cacheControl.setPage(Integer.parseInt(page));
			} catch (NumberFormatException e) {
				cacheControl.setPage(0);
			}
		} else {
			cacheControl.setPage(0);
		}

		String fitperson = this.mAjaxParams.getValue("fitperson");
		String cache_key = getCache_Key(url, cacheControl.getCatname(), cacheControl.getPage(), cacheControl.getBid())
				+ (TextUtils.isEmpty(fitperson) ? "" : "fitperson" + fitperson);
		
		cacheControl.setCache_key(cache_key);

		if (cache_page == 0) {
			cache_page = CACHE_MAX_PAGE;
		}

		cacheControl.setMax_page(cache_page);
		cacheControl.setCacheTime(CACHE_PASS_TIME);

		return cacheControl;
	}
	
	/**
	 * 根据url，catname，page，bid获取CacheKey
	 * @param url
	 * @param catname
	 * @param page
	 * @param bid
	 * @return
	 */
	public static String getCache_Key(String url,String catname,int page,String bid){
		return "http://api.shop.example/" + url + catname + page + bid;
	}

}
