/*
 * Builds analytics records for app start, page views and user actions as JSON. Each record is
 * lowercased and then either stored through JPDBUtils or passed to JPStatisticalControlUtil for
 * immediate upload, depending on the policy read from ConfigPrefs. Every record starts with the
 * same fields from getStatisCommonParams and, except the start record, carries the session id kept
 * in ConfigPrefs. startAPPstatic opens a new session and clears the key page lists. Each record
 * method stamps a site end time, which needReSendStart compares against to send a new start after
 * an hour of inactivity. resetSessionId uses the static runtime to roll the session after a
 * configured number of minutes.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPStatistical {
	/**
	 * Policy values compared with ConfigPrefs.getPolicy(). "2" and "0" both queue records in the
	 * database, while "1" or any other value uploads at once.
	 */
	public static final String TRANSFER_BATCH = "2";
	public static final String TRANSFER_NON = "0";
	public static final String TRANSFER_NOW = "1";
	
	/**
	 * Created lazily by getInstance. The public constructor still allows other instances, which
	 * share only the static runtime.
	 */
	private static JPStatistical statistical;
	
	/**
	 * Record types, stored with each row and mapped by JPStatisticalControlUtil to the api names
	 * app.bootstrap, app.pageinfo and app.event.
	 */
	public static final int statistical_interface_startApp = 1;
	public static final int statistical_interface_page = 2;
	public static final int statistical_interface_action = 3;
	
	/**
	 * elapsedRealtime at the last initStatistTime or resetSessionId call. A value of 0 means it
	 * was never set, and then resetSessionId always starts a new session.
	 */
	public static long runtime = 0;
	public JPStatistical(){}
	
	static{
		// Loads the native library that supplies statisticalKey. It runs on first use of the
		// class, so a missing library makes class initialization fail.
		System.loadLibrary("pelvolin_lib");
	}
	
	public static JPStatistical getInstance(){
		if(statistical == null){
			statistical = new JPStatistical();
		}
		return statistical;
	}
	
	/**
	 * Starts a new session: key page names and params are cleared and a fresh session id is saved,
	 * so later page and action records carry the new id. If a JSONException cuts building short,
	 * nothing is stored or sent, but the partial JSON is still returned.
	 */
	public String startAPPstatic(Context context,String starttime,String source){
		clearKeyPageInfo(context);
		setSiteEndTime(context);
		JSONObject obj = new JSONObject();
		try {
			setSessionId(context);
			getStatisCommonParams(context, obj);
			
			obj.put("os_version", DeviceInfoUtil.getInstance().getOsversion(context));
			obj.put("resolution", Utils.getInstance().getMobileResolution(context));
			obj.put("imsi", DeviceInfoUtil.getInstance().getIMSI(context));
			obj.put("imei", DeviceInfoUtil.getInstance().getIMEI(context));
			obj.put("devicename", DeviceInfoUtil.getInstance().getDevicename(context));
			obj.put("carrier", DeviceInfoUtil.getInstance().getSimOperatorName(context));
			obj.put("network", DeviceInfoUtil.getInstance().getNetType(context));
			obj.put("latitude", DeviceInfoUtil.getInstance().getLocationLatitude(context));  //纬度
			obj.put("longitude", DeviceInfoUtil.getInstance().getLocationInfo(context));   //经度
			obj.put("starttime", starttime);
			obj.put("idfa", DeviceInfoUtil.getInstance().getMacAddress(context));
			obj.put("country", "CN");
			obj.put("language","zh-Hans"); //语言
			obj.put("source", source);
			//保存启动聚积木统计数据
			long time = Long.parseLong(Utils.getInstance().getSystemCurrentTime(context));
			// Under policy "2" or "0" the record waits in the database for a batch. Otherwise it
			// goes to uploadStatistLog with isDB false, which writes it to the database only if
			// the upload finally fails.
			String policy = ConfigPrefs.getInstance(context).getPolicy();
			if(TRANSFER_BATCH.equals(policy) || TRANSFER_NON.equals(policy)){
				JPDBUtils.getInstance().insertStatist(time, JPStatistical.statistical_interface_startApp, obj.toString().toLowerCase());
			}else{
				StatistBean statist = new StatistBean(JPStatistical.statistical_interface_startApp, time, obj.toString().toLowerCase());
				JPStatisticalControlUtil.getInstance().uploadStatistLog(context, statist, false);
			}
		} catch (JSONException e) {
			JPLog.d("startAPPstatic", "=startAPPstatic==JSONException=="+ e.toString());
			e.printStackTrace();
		}
		// The returned text is built again from obj with the same lowercasing, so it matches what
		// was stored or sent.
		return obj.toString().toLowerCase();
	}
	
	/**
	 * Shortest form. wap_url and wap_pre_url are empty, and page name, previous page and both
	 * extend params come from JPStatistParams.
	 */
	public String pageStatic(Context mContext,String starttime,String endtime,String source){
		return pageStatic(mContext,starttime, endtime, source, "", "");
	}
	
	
	public String pageStatic(Context mContext,
			String starttime,
			String endtime,
			String source,
			String wap_url,
			String wap_pre_url){
		
		// Reads whatever JPStatistParams holds at this moment, so the page fields reflect the most
		// recent update made to it.
		return pageStatic(mContext,starttime, 
				endtime, 
				JPStatistParams.getInstance().getPage_name(),
				JPStatistParams.getInstance().getPre_page(), 
				source,
				JPStatistParams.getInstance().getPage_extend_params(), 
			    JPStatistParams.getInstance().getPre_extend_params(), 
			    wap_url, 
			    wap_pre_url);
	}
	
	/**
	 * Null pagename, pre_page and both extend params become empty strings. Null source or wap URLs
	 * are passed to put as they are, and org.json then leaves those keys out.
	 */
	public String pageStatic(Context context, 
			String starttime,
			String endtime,
			String pagename,
			String pre_page,
			String source,
			String extend_params,
			String pre_extend_params,
			String wap_url,
			String wap_pre_url){
		setSiteEndTime(context);
		JSONObject obj = new JSONObject();
		try {
			getStatisCommonParams(context, obj);
			// Uses the saved session id and creates one only if none has been saved yet.
			obj.put("session_id", getSessionId(context));
			obj.put("pagename", pagename == null ? "" : pagename);
			obj.put("starttime", starttime);
			obj.put("endtime", endtime);
			obj.put("pre_page", pre_page == null ? "" : pre_page);
			obj.put("extend_params", extend_params == null ? "" : extend_params);
			obj.put("os_version", Build.VERSION.RELEASE);
			obj.put("source", source);
			obj.put("pre_extend_params", pre_extend_params == null ? "" : pre_extend_params);
			
			obj.put("wap_url", wap_url);
			obj.put("wap_pre_url", wap_pre_url);
			
			// Carries the key page names and params added through addKeyPageInfo since
			// startAPPstatic last cleared them.
			obj.put("gj_page_names", ConfigPrefs.getInstance(context).getKeyPageName());
			obj.put("gj_ext_params", ConfigPrefs.getInstance(context).getKeyPageParams());
			
			//保存页面聚积木统计数据
			long time = Long.parseLong(Utils.getInstance().getSystemCurrentTime(context));
			// Same routing as startAPPstatic, with the page type.
			String policy = ConfigPrefs.getInstance(context).getPolicy();
			if(TRANSFER_BATCH.equals(policy) || TRANSFER_NON.equals(policy)){
				JPDBUtils.getInstance().insertStatist(time, JPStatistical.statistical_interface_page, obj.toString().toLowerCase());
			}else{
				StatistBean statist = new StatistBean(JPStatistical.statistical_interface_page, time, obj.toString().toLowerCase());
				JPStatisticalControlUtil.getInstance().uploadStatistLog(context, statist, false);
			}
			
			
		} catch (JSONException e) {
			JPLog.d("pageStatic", "=pageStatic==JSONException=="+ e.toString());
			e.printStackTrace();
		}
		
		return obj.toString().toLowerCase();
	}
	
	/**
	 * Records an action happening now. Start and end time are both read from Utils at call time,
	 * result is RESULT_SUCCESS, and the page fields come from JPStatistParams.
	 */
	public String actionStatist(Context context,String activityname,String extend_params,String source){
		return actionStatist(context,
				activityname,
				Utils.getInstance().getSystemCurrentTime(context),
				Utils.getInstance().getSystemCurrentTime(context),
				JPStatisticalMark.RESULT_SUCCESS,
				JPStatistParams.getInstance().getPage_name(),
				JPStatistParams.getInstance().getPage_extend_params(),
				JPStatistParams.getInstance().getPre_page(),
				JPStatistParams.getInstance().getPre_extend_params(),
				extend_params,
				source);
	}
	
	
	public String actionStatist(Context context,
			String activityname,
			String starttime,
			String endtime,
			String result,
			String pagename,
			String page_extends_param,
			String pre_page,
			String pre_extends_param,
			String extend_params,
			String source){
		// Unlike pageStatic, null fields are not replaced with empty strings here, so null values
		// drop out of the record.
		setSiteEndTime(context);
		JSONObject obj = new JSONObject();
		try {
			getStatisCommonParams(context, obj);
			obj.put("session_id", getSessionId(context));
			obj.put("activityname", activityname);
			obj.put("starttime", starttime);
			obj.put("endtime", endtime);
			obj.put("result", result);
			obj.put("source", source);
			
			obj.put("pagename", pagename);
			obj.put("page_extends_param", page_extends_param);
			obj.put("pre_page", pre_page);
			obj.put("pre_extends_param", pre_extends_param);
			obj.put("extend_params", extend_params);
			
			obj.put("gj_page_names", ConfigPrefs.getInstance(context).getKeyPageName());
			obj.put("gj_ext_params", ConfigPrefs.getInstance(context).getKeyPageParams());
			
			// Logged before lowercasing, so the log shows the original case while storage and
			// upload get the lowercased text.
			JPLog.i("" ,"》》" +  obj.toString());
			//保存时间聚积木统计数据
			long time = Long.parseLong(Utils.getInstance().getSystemCurrentTime(context));
			String policy = ConfigPrefs.getInstance(context).getPolicy();
			if(TRANSFER_BATCH.equals(policy) || TRANSFER_NON.equals(policy)){
				JPDBUtils.getInstance().insertStatist(time, JPStatistical.statistical_interface_action, obj.toString().toLowerCase());
			}else{
				StatistBean statist = new StatistBean(JPStatistical.statistical_interface_action, time, obj.toString().toLowerCase());
				JPStatisticalControlUtil.getInstance().uploadStatistLog(context, statist, false);
			}
			
			
		} catch (JSONException e) {
			JPLog.d("actionStatist", "=actionStatist==JSONException=="+ e.toString());
			e.printStackTrace();
		}
		return obj.toString().toLowerCase();
	}
	
	/**
	 * Records a batch of prebuilt banner event objects. Under policy "2" or "0" each object
	 * becomes its own action row, all with one shared time. Otherwise the whole array goes to
	 * getBannerEvent with save true, which stores it if retries run out or the network is down.
	 */
	public void sendBnanerStatistData(final Context context, 
			JSONArray bannerArray){
		
		setSiteEndTime(context);
		long time = Long.parseLong(Utils.getInstance().getSystemCurrentTime(context));
		String policy = ConfigPrefs.getInstance(context).getPolicy();
		if(TRANSFER_BATCH.equals(policy) || TRANSFER_NON.equals(policy)){
			JPDBUtils dbmanager = JPDBUtils.getInstance();
			// Null or empty arrays are skipped, as are elements Utils.isEmpty rejects.
			// optJSONObject returns null for elements that are not objects.
			if(!Utils.isEmpty(bannerArray)){
				for(int i = 0 ; i < bannerArray.length(); i++){
					JSONObject obj = bannerArray.optJSONObject(i);
					if(!Utils.isEmpty(obj)){
						dbmanager.insertStatist(time, statistical_interface_action, obj.toString().toLowerCase());
					}
					
				}
			}
		}else{
			JPStatisticalControlUtil.getInstance().getBannerEvent(context, bannerArray, true, time);
		}
		
	}
	
	/**
	 * Returns the object instead of recording it, and does not stamp the site end time. An empty
	 * session_id falls back to the saved session, and source is always empty.
	 */
	public JSONObject bannerShowStatist(Context context,
			String session_id,
			String activityname,
			String starttime,
			String endtime,
			String result,
			String extend_params,
			String pagename,
			String page_extends_param,
			String pre_page,
			String pre_extends_param){
		JSONObject obj = new JSONObject();
		try {
			getStatisCommonParams(context, obj);
			obj.put("session_id", TextUtils.isEmpty(session_id) ? getSessionId(context) : session_id);
			obj.put("activityname", activityname);
			obj.put("starttime", starttime);
			obj.put("endtime", endtime);
			obj.put("result", result);
			obj.put("source", "");
			obj.put("pagename", pagename);
			obj.put("page_extends_param", page_extends_param);
			obj.put("pre_page", pre_page);
			obj.put("pre_extends_param", pre_extends_param);
			obj.put("extend_params", extend_params);
			obj.put("gj_page_names", ConfigPrefs.getInstance(context).getKeyPageName());
			obj.put("gj_ext_params", ConfigPrefs.getInstance(context).getKeyPageParams());
			
		} catch (JSONException e) {
			JPLog.d("bannerShowStatist", "=bannerShowStatist==JSONException=="+ e.toString());
			e.printStackTrace();
		}
		return obj;
	}
	
	
	/**
	 * Adds the fields every record shares, mutating obj and returning the same instance. Empty
	 * ticks become the string "0", but an empty uid is put as the number 0, so its JSON type
	 * differs from a set uid.
	 */
	private JSONObject getStatisCommonParams(Context context,JSONObject obj) throws JSONException{
		String appticks = ConfigPrefs.getInstance(context).getAppTicks();
		String uid = ConfigPrefs.getInstance(context).getUid();
		if(!TextUtils.isEmpty(appticks)){
			obj.put("ticks", appticks);
		}else{
			obj.put("ticks", "0");
		}
		if(TextUtils.isEmpty(uid)){
			obj.put("uid", 0);
		}else{
			obj.put("uid", uid);
		}
		
		String utm = Utils.getInstance().getMetaValue(context, "UMENG_CHANNELID");
		obj.put("utm", utm);
		obj.put("app_name", Utils.getInstance().getAppNameParam(context));
		obj.put("app_version", Utils.getInstance().getVerName(context));
		obj.put("os", "android");
		obj.put("deviceid", DeviceInfoUtil.getInstance().getIMEI(context));
		return obj;
	}
	
	/**
	 * Appends the native key to data and returns Utils.toMd5 of the result.
	 * JPStatisticalControlUtil signs the exact lowercased text it compresses and sends, so the two
	 * must stay identical.
	 */
	public String getSignData(String data){
		String sign = data + statisticalKey();
		return Utils.getInstance().toMd5(sign);
	}
	
    private native String statisticalKey();
	
	/**
	 * Session id has the form ticks_appname_time, with 0 for empty ticks. For example, ticks 42,
	 * app name shop and time 1000 give 42_shop_1000. It is saved to ConfigPrefs and returned by
	 * getSessionId until replaced.
	 */
	public String setSessionId(Context context){
		String session_id = "";
		String appticks = ConfigPrefs.getInstance(context).getAppTicks();
		if(!TextUtils.isEmpty(appticks)){
			session_id = appticks + "_"+Utils.getInstance().getAppNameParam(context)+"_"+Utils.getInstance().getSystemCurrentTime(context);
		}else{
			session_id = "0_"+Utils.getInstance().getAppNameParam(context)+"_"+Utils.getInstance().getSystemCurrentTime(context);
		}
		ConfigPrefs.getInstance(context).saveSessionId(session_id);
		return session_id;
	}
	
	private String getSessionId(Context context){
		String session_id = ConfigPrefs.getInstance(context).getSessionId();
		if(TextUtils.isEmpty(session_id)){
			session_id = setSessionId(context);
		}
		return session_id;
	}
	
	/**
	 * Wall-clock time of the latest recorded event, which needReSendStart measures idle time from.
	 */
	private void setSiteEndTime(Context context){
		ConfigPrefs.getInstance(context).setSiteEndTime(System.currentTimeMillis());
	}
	
	/**
	 * Sends a new start once more than 3,600,000 ms (one hour) have passed since the last stamp.
	 * With end time T, a call at T+3600001 sends and one at T+3600000 does not. Sending restamps
	 * the time, so an immediate second call returns false.
	 */
	public boolean needReSendStart(Context context,String source){
		boolean need = false;
		if(System.currentTimeMillis() > ConfigPrefs.getInstance(context).getSiteEndTime() + 60 * 60 * 1000){
			startAPPstatic(context,Utils.getInstance().getSystemCurrentTime(context),source);
			need = true;
		}
		return need;
	}
	
	/**
	 * Called by startAPPstatic, so each app start begins with no key page names or params.
	 */
	public void clearKeyPageInfo(Context mContext){
		ConfigPrefs.getInstance(mContext).setKeyPageName("");
		ConfigPrefs.getInstance(mContext).setKeyPageParams("");
	}
	
	/**
	 * Both values must be non-empty, so a name is never added without its params.
	 */
	public void addKeyPageInfo(Context mContext,String mKeyPageName,String mKeyPageParams){
		if(!TextUtils.isEmpty(mKeyPageName) && !TextUtils.isEmpty(mKeyPageParams)){
			ConfigPrefs.getInstance(mContext).addKeyPageName(mKeyPageName);
			ConfigPrefs.getInstance(mContext).addKeyPageParams(mKeyPageParams);
		}
	}
	
	/**
	 * 初始化当前毫秒数；
	 */
	public void initStatistTime(){
		// Uses the monotonic clock, so wall-clock changes do not affect the gap resetSessionId
		// measures.
		runtime = SystemClock.elapsedRealtime();
	}
	
	/**
	 * 跟新session id;
	 */
	public void resetSessionId(Context mContext){
		// getRunningTimeDiff is taken as minutes and scaled by 60*1000. For example, 30 means a
		// gap over 1,800,000 ms rolls the session. runtime is restamped on every call, so the gap
		// counts from the previous call, not from the start of the session.
		long time = ConfigPrefs.getInstance(mContext).getRunningTimeDiff();
		long diff = SystemClock.elapsedRealtime() - runtime;
		if(runtime == 0 || diff > time * 60 * 1000){
			// 超过指订时间；
			setSessionId(mContext);
		}
		runtime = SystemClock.elapsedRealtime();
		JPLog.i("", "statist buriedTime="+time+", diff = "+diff);
	}

}
