/*
 * Stores the app's login session, feature flags, timestamps, counters and cached JSON in one
 * SharedPreferences file, mostly as getter/setter pairs keyed by fixed strings. A single shared
 * instance comes from getInstance, and the first caller's Context opens the file. A few values use
 * their own layouts. Guided screen names are kept as one '|'-joined string. Saved accounts are
 * stored as numbered keys plus a count, mirrored in an in-memory list. Menu lists are stored as
 * per-field keys under a caller-chosen prefix. setUserInfo and clearUserInfo write or wipe the
 * login fields together in one commit.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvolin.bean.MenuLeftBean;
import com.pelvolin.ui.JPAPP;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the private "com.pelvolin.mama" preferences file. Every setter uses commit(), so each write
 * is synchronous on the calling thread.
 */
public class JPApiPrefs {
	/**
	 * Prefixes that can be passed to saveMenuLeftBeanList and getMenuLeftBeanList; passing these
	 * same String objects also makes both calls lock on the same monitor.
	 */
	public static String POINTSMALL_PREFIX = "pointsMall";
	public static String LEFTMENU_PREFIX = "leftmenu";
	/**
	 * Cache of saved account names. getAccounts loads it once from account_size and the account_i
	 * keys, and saveAccount and deleteAccount keep it in step. Writes made to the file through
	 * another instance are not seen here.
	 */
	private List<String> accounts;
	private static JPApiPrefs instance;
	private SharedPreferences prefs;

	/**
	 * Not synchronized: the instance is created on the first call and then reused, so any Context
	 * passed on a later call has no effect.
	 */
	public static JPApiPrefs getInstance(Context mContext) {

		if (instance == null) {
			instance = new JPApiPrefs(mContext);
		}
		return instance;
	}

	/**
	 * Being public, this lets callers build extra instances; each opens the same file but keeps
	 * its own accounts cache.
	 */
	public JPApiPrefs(Context mContext) {

		prefs = mContext.getSharedPreferences("com.pelvolin.mama",
				Context.MODE_PRIVATE);
	}

	/**
	 * Matches a class name against the stored '|'-separated list, ignoring case. After the first
	 * setIsGuided the string starts with '|', so split yields a leading empty entry. The early
	 * return for empty names keeps that entry from ever matching.
	 */
	public boolean activityIsGuided(String className) {
		// 首先判断类名是否为空
		if (className == null || "".equalsIgnoreCase(className)) {
			return false;
		}

		// split takes a regular expression, so the pipe must be escaped; a bare '|' would match
		// the empty string and split between every character.
		String[] cns = prefs.getString("guide_activity", "").split("\\|");// 这里需要对参数进行处理否则会出错
		// 循环判断是否相等
		for (String cn : cns) {
			if (className.equalsIgnoreCase(cn)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Appends without checking whether the name is already present, so repeated calls store it
	 * again; lookups still match. For example, '' becomes '|Home', then '|Home|Detail'.
	 */
	public void setIsGuided(String className) {
		if (className == null || "".equals(className))
			return;
		// 获得当前所有引导时显示过的类名
		String cns = prefs.getString("guide_activity", "");
		cns = new StringBuilder(cns).append("|").append(className).toString();
		// 添加当前活动的类名到字符串后面
		prefs.edit().putString("guide_activity", cns).commit();
	}

	public int getPreVerCode() {
		// Returns 0 when no version code has been stored yet.
		return prefs.getInt("preAppCode", 0);
	}

	public void setVerCode(int verCode) {
		prefs.edit().putInt("preAppCode", verCode).commit();
	}

	public boolean isPushMsg() {
		// Push notifications read as enabled until setIsPushed(false) is stored.
		return prefs.getBoolean("push_noti", true);
	}

	public void addPayMethod(String payMethod) {
		prefs.edit().putString("paymethod", payMethod).commit();
	}

	public String getPayMethod() {
		return prefs.getString("paymethod", "");
	}

	public String getData() {
		return prefs.getString("history", "");
	}

	public void setRemoveData() {
		// Removing the key makes getData fall back to the empty string.
		prefs.edit().remove("history").commit();
	}

	public void setAddData(String history) {
		prefs.edit().putString("history", history).commit();
	}

	public void setIsPushed(boolean isPush) {
		prefs.edit().putBoolean("push_noti", isPush).commit();
	}

	// 得到明天预热次数
	public String getTomorrowPreClickCount() {
		// Stored as a string, with "0" when absent, so callers that parse it get zero before
		// anything is saved.
		return prefs.getString("tcount", "0");
	}

	// 设置明天预热次数
	public void setTomorrowPreClickCount(String count) {
		prefs.edit().putString("tcount", count).commit();
	}

	public long getClickTomorrowTime() {
		return prefs.getLong("tomoClick", 0);
	}

	public void setClickTomorrowTime(long time) {
		prefs.edit().putLong("tomoClick", time).commit();
	}

	public long getRequestTomorrowTime() {
		return prefs.getLong("tomoRequest", 0);
	}

	public void setRequestTomorrowTime(long time) {
		prefs.edit().putLong("tomoRequest", time).commit();
	}

	public void setTomorrowCount(String count) {
		prefs.edit().putString("nowCount", count).commit();
	}

	public String getTomorrowCount() {
		return prefs.getString("nowCount", "0");
	}

	public boolean isLogin() {
		return prefs.getBoolean("isLogin", false);
	}

	public void setIsLogin(boolean isLogin) {
		prefs.edit().putBoolean("isLogin", isLogin).commit();
	}

	public String getS_Uid() {
		return prefs.getString("s_uid", "");
	}

	public void setS_Uid(String s_uid) {
		prefs.edit().putString("s_uid", s_uid).commit();
	}

	public String getSign() {
		return prefs.getString("sign", "");
	}

	public void setSign(String sign) {
		prefs.edit().putString("sign", sign).commit();
	}

	public String getUserName() {
		return prefs.getString("username", "");
	}

	public void setUserName(String username) {
		prefs.edit().putString("username", username).commit();
	}

	public String getJDcount() {
		return prefs.getString("points", "0");
	}

	public void setJDcount(String points) {
		prefs.edit().putString("points", points).commit();
	}

	public String getAvatarUrl() {
		return prefs.getString("avatar", "");
	}

	public void setAvatarUrl(String avatar) {
		prefs.edit().putString("avatar", avatar).commit();
	}

	public void setSignInTime(long time) {
		prefs.edit().putLong("has_sign", time).commit();
	}

	public long getSignInTime() {
		return prefs.getLong("has_sign", 0);
	}

	public String getSigndays() {
		return prefs.getString("sign_days", "0");
	}

	public void setSigndays(String signdays) {
		prefs.edit().putString("sign_days", signdays).commit();
	}

	public String getSign_point() {
		return prefs.getString("sign_point", "0");
	}

	public void setSign_point(String sign_point) {
		prefs.edit().putString("sign_point", sign_point).commit();
	}
	
	public void setUserInfo(String uid, String s_uid, String sign, String username, String points,
			String avatar, String has_sign, String sign_days, String sign_point){
		// Puts every login field and isLogin=true into one editor so they are committed together;
		// setIsLogin alone leaves the other fields as they were.
		prefs.edit().putBoolean("isLogin", true).putString("uid", uid).putString("s_uid", s_uid)
			.putString("sign", sign).putString("username", username).putString("points", points)
				.putString("avatar", avatar).putString("sign_days", sign_days).putString("sign_point", sign_point).commit();
	}
	
	public void clearUserInfo(){
		// Sets isLogin to false rather than removing it. It also deletes the profile keys and
		// newerTaskVisible, so afterwards the string getters return their defaults ("" or "0") and
		// getShowNewerTask returns true.
		prefs.edit().putBoolean("isLogin", false).remove("uid").remove("s_uid").remove("sign").remove("username")
		.remove("points").remove("avatar").remove("has_sign").remove("sign_days").remove("sign_point")
		.remove("newerTaskVisible").commit();
	}
	
	public long getStartTime() {
		return prefs.getLong("starttime", 0);
	}
	
	public void setStartTime(long starttime) {
		prefs.edit().putLong("starttime", starttime).commit();
	}
	public long getInstallTime() {
		return prefs.getLong("installtime", 0);
	}
	
	public void setInstallTime(long installtime) {
		prefs.edit().putLong("installtime", installtime).commit();
	}
	public void setFirstStartTime(long firsttime) {
		prefs.edit().putLong("firsttime", firsttime).commit();
	}


	public long getFirstStartTime() {
		return prefs.getLong("firsttime", 0);
	}

	public boolean isNotiDialog() {
		return prefs.getBoolean("isNotiDialog", false);
	}

	public void setIsNoitDialog(boolean isNoti) {
		prefs.edit().putBoolean("isNotiDialog", isNoti).commit();
	}

	public void setNoImgMode(boolean isOpen) {
		prefs.edit().putBoolean("noImg_mode", isOpen).commit();
	}

	public boolean isNoImgMode() {
		return prefs.getBoolean("noImg_mode", false);
	}

	public void setSignNotice(boolean isOpen) {
		prefs.edit().putBoolean("sign_notice", isOpen).commit();
	}

	public boolean isSignNotice() {
		return prefs.getBoolean("sign_notice", false);
	}

	public void setNightMode(boolean isOpen) {
		prefs.edit().putBoolean("night_mode", isOpen).commit();
	}

	public boolean isNightMode() {
		return prefs.getBoolean("night_mode", false);
	}

	public void setWelPicUrl(String welpic) {
		prefs.edit().putString("welpic", welpic).commit();
	}

	public String getWelPicUrl() {
		// Unlike most string getters here, this defaults to null, so callers must check before
		// using the value; actpic, site_json, personal_json, SignMenu and tbCookie behave the same
		// way.
		return prefs.getString("welpic", null);
	}

	public void setActPicUrl(String actpic) {
		prefs.edit().putString("actpic", actpic).commit();
	}

	public String getActPicUrl() {
		return prefs.getString("actpic", null);
	}

	public void setDynamicCookie(String dynamicCookie) {
		prefs.edit().putString("dynamicCookie", dynamicCookie).commit();
	}

	public void setShopCarNum(int shopcarNum) {
		prefs.edit().putInt("shopcarNum", shopcarNum).commit();
	}

	public int getShopCarNum() {
		return prefs.getInt("shopcarNum", 0);
	}

	public void setViewType(int viewType) {
		prefs.edit().putInt("viewType", viewType).commit();
	}

	public int getViewType() {
		// Defaults to 1, not 0, when no view type has been stored.
		return prefs.getInt("viewType", 1);
	}

	public String getDynamicCookie(String dynamicCookie) {
		return prefs.getString("dynamicCookie", "");
	}

	public void setActClickDate(Long date) {
		prefs.edit().putLong("actClickDate", date).commit();
	}

	public Long getActClickDate() {
		return prefs.getLong("actClickDate", 0);
	}

	public void setPriceNoticeVisible(boolean show) {
		prefs.edit().putBoolean("price_notice_show", show).commit();
	}

	public boolean getPriceNoticeVisible() {

		// Defaults to true, so the notice counts as visible until it is set to false.
		return prefs.getBoolean("price_notice_show", true);
	}

	public void saveSiteTime(long site_time) {
		prefs.edit().putLong("site_save_time", site_time).commit();
	}

	public long getSiteTime() {
		return prefs.getLong("site_save_time", 0);
	}

	public void saveSiteJson(String site_json) {
		prefs.edit().putString("site_json", site_json).commit();
	}

	public String getSiteJson() {
		return prefs.getString("site_json", null);
	}
	
	public void savePersonalJson(String personal_json) {
		prefs.edit().putString("personal_json", personal_json).commit();
	}

	public String getPersonalJson() {
		return prefs.getString("personal_json", null);
	}

	public void saveSignMenuJson(String signMenuJson) {
		prefs.edit().putString("SignMenu", signMenuJson).commit();
	}

	public String getSignMenuJson() {
		return prefs.getString("SignMenu", null);
	}

	public void savetbCookie(String cookie) {
		prefs.edit().putString("tbCookie", cookie).commit();
	}

	public String gettbCookie() {
		return prefs.getString("tbCookie", null);
	}

	public void saveNetStates(boolean isWifi) {
		prefs.edit().putBoolean("isWifi", isWifi).commit();
	}

	public boolean getNetStates() {
		// Reads as Wi-Fi (true) when nothing has been saved.
		return prefs.getBoolean("isWifi", true);
	}

	public long getWakeUpTime() {
		return prefs.getLong("wakeuptime", 0);
	}

	public void setShowNewerTask(boolean showNewer) {
		prefs.edit().putBoolean("newerTaskVisible", showNewer).commit();
	}

	public boolean getShowNewerTask() {
		// Defaults to true, and clearUserInfo removes this key, so the flag reads true again after
		// that call.
		return prefs.getBoolean("newerTaskVisible", true);
	}
	
	public void setWakeUpTime(long time) {
		prefs.edit().putLong("wakeuptime", time).commit();
	}

	/**
	 * 淘宝浏览时间
	 * 
	 * @param time
	 */
	public void setBrowseTbWebDate(long time) {

		prefs.edit().putLong("browse_tbweb_date", time).commit();

	}

	/**
	 * 淘宝浏览时间
	 * 
	 * @return
	 */
	public long getBrowseTbWebDate() {

		return prefs.getLong("browse_tbweb_date", 0);
	}

	/**
	 * 淘宝浏览次数
	 * 
	 * @param times
	 */
	public void setBrowseTbWebTimes(int times) {

		prefs.edit().putInt("browse_tbweb_times", times).commit();

	}

	public int getBrowseTbWebTimes() {

		return prefs.getInt("browse_tbweb_times", 0);
	}

	/**
	 * 设置版本标识
	 * 
	 * @param status
	 */
	public void setVersionStatus(int status) {

		prefs.edit().putInt("version_status", status).commit();

	}

	/**
	 * 获得版本标识
	 * 
	 * @return
	 */
	public int getVersionStatus() {

		return prefs.getInt("version_status", 0);
	}

	/**
	 * 设置新手任务标识
	 * 
	 * @param browsed
	 */
	public void setBrowseNewTasks(boolean browsed) {

		prefs.edit().putBoolean("reddot_newusertask", browsed).commit();
	}

	public boolean isBrowseNewTasks() {

		return prefs.getBoolean("reddot_newusertask", false);
	}
	
	/**设置礼物图标被点击的时间
	 * @param time
	 */
	public void setClickTimeWithGiftIcon(long time){
		prefs.edit().putLong("clicktime_gift", time).commit();
	}
	
	public long getClickTimeWithGiftIcon(){
		return prefs.getLong("clicktime_gift", 0);
	}
	
	/**记录签到按钮被点击的时间
	 * @param time
	 */
	public void setClickTimeWithSignBtn(long time){
		prefs.edit().putLong("clicktime_sign", time).commit();
	}
	
	public long getClickTimeWithSignBtn(){
		return prefs.getLong("clicktime_sign", 0);
	}
	
	public void resetData(){
		// Forgets which screens have shown their guide and the notification dialog flag. The
		// ConfigPrefs call then uses the application-wide context, not the one this object was
		// built with.
		prefs.edit().remove("guide_activity").remove("isNotiDialog").commit();
		ConfigPrefs.getInstance(JPAPP.context).saveAppTicks(null);
	}
	
	/**
	 * Moves an existing account to the end of the list, or appends a new one, then rewrites
	 * account_size and every account_i slot in one commit. For example, [a, b, c] with
	 * saveAccount("a") becomes [b, c, a], stored as account_0=b, account_1=c, account_2=a. Empty
	 * or null names are ignored.
	 */
	public void saveAccount(String account){
		if (!TextUtils.isEmpty(account)) {
			if (accounts==null) {
				accounts = getAccounts();
			}
			if (accounts.contains(account)) {
				// Removing before adding keeps each name in the list at most once.
				accounts.remove(account);
			}
			accounts.add(account);
			int size = accounts.size();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("account_size", size);
			for (int i = 0; i < size; i++) {
				edit.putString("account_"+i, accounts.get(i));
			}
			edit.commit();
		}
	}
	
	/**
	 * Reads account_size and account_0 through account_{size-1} only on the first call. Afterwards
	 * the same list object is returned, so changes a caller makes to it also change this cache.
	 */
	public List<String> getAccounts(){
		if (accounts==null) {
			accounts = new ArrayList<String>();
			int size = prefs.getInt("account_size", 0);
			for (int i = 0; i < size; i++) {
				// A missing slot reads back as an empty string rather than being skipped.
				accounts.add(prefs.getString("account_"+i, ""));
			}
		}
		return accounts;
	}
	
	/**
	 * Does nothing for empty names or names not in the list. Otherwise it rewrites the shorter
	 * list. The old last account_i key stays in the file but lies at or beyond account_size, so
	 * getAccounts never reads it.
	 */
	public void deleteAccount(String account){
		if (!TextUtils.isEmpty(account)) {
			if (accounts==null) {
				accounts = getAccounts();
			}
			if (accounts.contains(account)) {
				accounts.remove(account);
				int size = accounts.size();
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("account_size", size);
				for (int i = 0; i < size; i++) {
					edit.putString("account_"+i, accounts.get(i));
				}
				edit.commit();
			}
		}
	}
	/****保存菜单列表
	 * @param addList
	 */
	public void saveMenuLeftBeanList(ArrayList<MenuLeftBean> addList, String prefix) {

		// Locks on the prefix String object, so a save and a load for the same list exclude each
		// other only when both pass the same instance, such as the static prefix fields.
		synchronized (prefix) {
			SharedPreferences.Editor edit = prefs.edit();

			// Each bean becomes five keys named prefix + index + field, e.g. "leftmenu0type" and
			// "leftmenu0link", with the count in "leftmenu_size". When JPUtils reports the list
			// empty, only the count is set to 0; older entry keys stay but are never read.
			if(!JPUtils.getInstance().isEmpty(addList)){
				for (int i = 0; i < addList.size(); i++) {
					edit.putString(prefix + i + "type", addList.get(i).getType());
					edit.putString(prefix + i + "link", addList.get(i).getLink());
					edit.putString(prefix + i + "title", addList.get(i).getTitle());
					edit.putString(prefix + i + "logo", addList.get(i).getLogo());
					edit.putString(prefix + i + "item", addList.get(i).getItem());
				}
				edit.putInt(prefix + "_size", addList.size());
			}else{
				edit.putInt(prefix + "_size", 0);
			}
			edit.commit();
		}
	}
	
	public ArrayList<MenuLeftBean> getMenuLeftBeanList(String prefix) {
		
		synchronized (prefix) {
			// Rebuilds beans for indexes below the stored count. Missing fields come back as empty
			// strings, and a prefix with no stored count yields an empty list.
			int size = prefs.getInt(prefix+"_size", 0);
			ArrayList<MenuLeftBean> menuLeftList = new ArrayList<MenuLeftBean>();
			
			String type;// 类型
			String link;//链接
			String title;//标题
			String logo;//logo
			String item;
			
			for(int i = 0; i < size; i++){
				type = prefs.getString(prefix+i+"type", "");
				link = prefs.getString(prefix+i+"link", "");
				title = prefs.getString(prefix+i+"title", "");
				logo = prefs.getString(prefix+i+"logo", "");
				item = prefs.getString(prefix+i+"item", "");
				
				menuLeftList.add(new MenuLeftBean(type , link , title , logo , item ));
			}
			
			return menuLeftList;
		}
	}

	public String getUninstallReason(){
		// Defaults to "0" when no reason has been stored.
		return prefs.getString("uninstallReason", "0");
	}
	public void setUninstallReason(String reason){
		prefs.edit().putString("uninstallReason", reason).commit();
	}
	
	public void setBaichuanSwitch(String baichuanSwitch){
		prefs.edit().putString("baichuanSwitch", baichuanSwitch).commit();
	}
	
	public String getBaichuanSwitch(){
		// Defaults to "1" when nothing has been saved.
		return prefs.getString("baichuanSwitch", "1");
	}
}
