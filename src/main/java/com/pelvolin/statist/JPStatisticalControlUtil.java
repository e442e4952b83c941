/*
 * Sends analytics records to one collection endpoint. Each payload is a lowercased JSON array,
 * signed with JPStatistical.getSignData over that same text, gzip-compressed and posted with an
 * api name chosen by record type. The two uploadStatistLog methods send database rows or a single
 * fresh record and delete rows after a "success" reply. getBannerEvent sends banner arrays and
 * falls back to the database through retry. Callbacks judge each reply with parseStatisticalData
 * and retry while isRetry allows and the network is up.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.param.HttpClientParam;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.ui.manager.BaseAjaxCallBackProxy;
import com.pelvolin.util.GZipUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPStatisticalControlUtil {
	
	private static JPStatisticalControlUtil mJPStaUtils;
	/**
	 * Endpoint that every upload and retry posts to.
	 */
	private static final String statistical_url = "http://stats.shop.example/chant/receiver/receive.do";
	
	public static JPStatisticalControlUtil getInstance() {
		if(mJPStaUtils == null){
			mJPStaUtils = new JPStatisticalControlUtil();
		}
		return mJPStaUtils;
	}

	/**
	 * 直接上传服务器上次所有统计数据，保留未上传成功的数据在数据库；
	 */
	public synchronized void uploadStatistLog(final Context context, int status, final List<StatistBean> statists){
		JSONArray arrayLog = new JSONArray();
		if(!Utils.getInstance().isEmpty(statists)){
			for (StatistBean statist : statists) {
				String statistical_log = statist.getStatistical_log();
				if(!TextUtils.isEmpty(statistical_log)){
					try {
						arrayLog.put(new JSONObject(statistical_log));
					} catch (JSONException e) {
						JPLog.e("", "statist format error");
						deleteStatistLog(statist,true);
					}
				}else{
					deleteStatistLog(statist,true);
				}
				
			}
			
			String api = "";
			switch (status) {
				case JPStatistical.statistical_interface_startApp:
					api = "app.bootstrap";
					break;
				case JPStatistical.statistical_interface_page:
					api = "app.pageinfo";
					break;
				case JPStatistical.statistical_interface_action:
					api = "app.event";
					break;
			}
			
			// Ends without a request when every row was dropped as invalid.
			if(Utils.isEmpty(arrayLog)){
				JPLog.i("", "statist log does not contain valid informaiton");
				return;
			}
			
			String statistical_log = arrayLog.toString().toLowerCase();
			JPLog.i("", "statist statistical_log=" + statistical_log);
			try {
				final HttpClientRequest request = HttpClientParam.getInstance(context).statisticalData(
						JPStatistical.getInstance().getSignData(statistical_log), api,GZipUtils.compress(statistical_log));
				request.requestFullUrl(statistical_url, new BaseAjaxCallBackProxy<String>(null,false) {
							@Override
							public void retryMethod() {
								// Retries reuse the same request and callback. Once retries run
								// out or the network is down, nothing more happens and the rows
								// stay in the database for a later call.
								if (Utils.getInstance().isNetWorkAvailable(context) && isRetry()) {
									request.requestFullUrl(statistical_url, this);
								}
								return;
							}

							@Override
							public void onSuccess(String t) {
								JPLog.i("", "statist t=" + t);
								if (!TextUtils.isEmpty(t)) {
									String ret = parseStatisticalData(t);
									if ("success".equals(ret)) {
										for (StatistBean statist : statists){
											deleteStatistLog(statist,true);
										}
									} else {
										retryMethod();
									}
								} else {
									retryMethod();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
								JPLog.i("", "statist onFailure strMsg=" + strMsg);
								retryMethod();
								return;
							}
						});
			} catch (Exception e) {
				// Any exception while building or starting the request, such as from compression,
				// ends the call quietly. The rows stay in the database.
				JPLog.d("JPStatisticalControlUtil", "=IOException==" + e.toString());
				return;
			}
		}
	}
	
	/**
	 * 直接上传服务器数据库统计数据，保留未上传成功的数据在数据库；
	 * @param context
	 * @param statist
	 */
	public synchronized void uploadStatistLog(final Context context,final StatistBean statist,final boolean isDB){
		JSONArray arrayLog = new JSONArray();
		if(statist != null){
				String statistical_log = statist.getStatistical_log();
				JPLog.i("", "statist data ="+statistical_log);
				// An empty or unparsable record is dropped here. For a fresh record (isDB false)
				// that means it is neither sent nor stored.
				if(!TextUtils.isEmpty(statistical_log)){
					try {
						arrayLog.put(new JSONObject(statistical_log));
					} catch (JSONException e) {
						JPLog.e("", "statist format error");
						deleteStatistLog(statist,isDB);
						return;
					}
				}else{
					deleteStatistLog(statist,isDB);
					return;
				}
			
			String api = "";
			switch (statist.getStatus()) {
				case JPStatistical.statistical_interface_startApp:
					api = "app.bootstrap";
					break;
				case JPStatistical.statistical_interface_page:
					api = "app.pageinfo";
					break;
				case JPStatistical.statistical_interface_action:
					api = "app.event";
					break;
			}
			
			if(Utils.isEmpty(arrayLog)){
				JPLog.i("", "statist log does not contain valid informaiton");
				return;
			}
			
			// Even one record is sent as a one-element array, such as [{...}], lowercased again
			// before signing.
			statistical_log = arrayLog.toString().toLowerCase();
			JPLog.i("", "statist statistical_log=" + statistical_log);
			try {
				final HttpClientRequest request = HttpClientParam.getInstance(context).statisticalData(
						JPStatistical.getInstance().getSignData(statistical_log), api,GZipUtils.compress(statistical_log));
				// Retries reuse the same request object, so the signature and compressed body are
				// the same on every attempt.
				request.requestFullUrl(statistical_url, new BaseAjaxCallBackProxy<String>(null,false) {
							@Override
							public void retryMethod() {
								if (Utils.getInstance().isNetWorkAvailable(context)) {
									if(isRetry()){
										request.requestFullUrl(statistical_url, this);
									}else{
										if(!isDB){
											JPDBUtils.getInstance().insertStatist(statist.getData(), statist.getStatus(), statist.getStatistical_log());
										}
									}
								}else{
									if(!isDB){
										JPDBUtils.getInstance().insertStatist(statist.getData(), statist.getStatus(), statist.getStatistical_log());
									}
								}
								return;
							}

							@Override
							public void onSuccess(String t) {
								JPLog.i("", "statist t=" + t);
								if (!TextUtils.isEmpty(t)) {
									String ret = parseStatisticalData(t);
									if ("success".equals(ret)) {
										deleteStatistLog(statist,isDB);
									} else {
										retryMethod();
									}
								} else {
									retryMethod();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
								JPLog.i("", "statist onFailure strMsg=" + strMsg);
								retryMethod();
								return;
							}
						});
			} catch (Exception e) {
				JPLog.d("JPStatisticalControlUtil", "=IOException==" + e.toString());
				return;
			}
		}
	}
	
	/**
	 * Deletes by row id only for database rows, since a fresh record has no row to remove.
	 */
	private void deleteStatistLog(StatistBean statist,boolean isDB){
		if(statist != null && isDB){
			JPDBUtils.getInstance().deleteStatistById(statist.getId());
		}
	}
	
	/**
	 * Shared retry step for getBannerEvent. With network, it re-posts the same request until
	 * callback.isRetry() is false and then stores the array if save is set. Without network, it
	 * stores at once if save is set. Every stored row gets the given type and time.
	 */
	public void retry(final Context context,HttpClientRequest request,AjaxCallBack<String> callback,
			boolean save, int type, long time, JSONArray bannerArray){
		if(Utils.getInstance().isNetWorkAvailable(context)){
			if(!callback.isRetry()){
				JPLog.i("", "retry_times is over, type="+type);
				if(save){
					 saveTransfer_JSONArray(type, bannerArray, context, time);
				}
				
			}else{
				JPLog.i("", "retry_times request, type="+type);
				request.requestFullUrl(JPStatisticalControlUtil.statistical_url, callback);
			}
		}else{
			if(save){
				JPLog.i("", "retry_times network is no available, type="+type);
				saveTransfer_JSONArray(type, bannerArray, context, time);
			}
		}
		
	}
	
	/**
	 * Writes each non-empty object as its own lowercased row, all with the same time and type.
	 * Non-object elements are skipped.
	 */
	private void saveTransfer_JSONArray(int type, JSONArray bannerArray,
			Context context, long time) {
		JPDBUtils dbmanager = JPDBUtils.getInstance();
		if(!Utils.isEmpty(bannerArray)){
			for(int i = 0 ; i < bannerArray.length(); i++){
				JSONObject obj = bannerArray.optJSONObject(i);
				if(!Utils.isEmpty(obj)){
					dbmanager.insertStatist(time, type, obj.toString().toLowerCase());
				}
				
			}
		}
	}
	
	
	/**
	 * Posts the whole array as one app.event request. A success reply needs no cleanup because
	 * nothing was stored. A failure or any other reply goes through retry.
	 */
	public synchronized void getBannerEvent(final Context context,
			final JSONArray bannerArray,final boolean save,final long time){
		
		if(Utils.isEmpty(bannerArray)){
			return;
		}
		
		String data = bannerArray.toString().toLowerCase();
		JPLog.i("", "statist app.event banner data="+data);
		try {
			final HttpClientRequest request= HttpClientParam.getInstance(context).statisticalData(JPStatistical.getInstance().getSignData(data), 
					"app.event", GZipUtils.compress(data));
			request.requestFullUrl(JPStatisticalControlUtil.statistical_url,new BaseAjaxCallBackProxy<String>(null,false) {

						@Override
						public void retryMethod() {
							retry(context, request, this, save, JPStatistical.statistical_interface_action, time, bannerArray);
						}

						@Override
						public void onSuccess(String t) {
							JPLog.i("", "statist app.event banner t="+t);
							if(!TextUtils.isEmpty(t)){
								String ret = parseStatisticalData(t);
								if(!"success".equals(ret)){
									retryMethod();
								}
							}else{
								retryMethod();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
							retryMethod();
						}
			});
		} catch (Exception e) {
			JPLog.d("JPStatisticalControlUtil", "=getPageinfo=IOException=="+ e.toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the ret field of the reply. It returns "" when the field is missing or the text is
	 * not a JSON object. Callers count only "success" as delivered.
	 */
	public String parseStatisticalData(String t) {
		String ret = "";
		try {
			JSONObject obj = new JSONObject(t);
			ret = obj.optString("ret");
			obj.optString("desc");
			obj.optString("api");
		} catch (JSONException e) {
			JPLog.d("JPStatisticalControlUtil","=JSONException=");
			e.printStackTrace();
		}
		return ret;
	}
}
