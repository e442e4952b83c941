/*
 * Fetches the remote jump configuration, keeps it as the global JPAPP.mTaoBaoSite with its JSON
 * cached in JPApiPrefs, and copies home-screen parts and policy settings out of it. getTaoBaoSite
 * requests the config and passes the response to getSite, which parses and caches it. On success,
 * the callback keeps title, picture and quick-entry objects in this instance and writes policy and
 * dropdown-picture settings to ConfigPrefs; failures are ignored.
 */
package com.pelvolin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.bean.PicLogo;
import com.pelvolin.bean.QuickEntryBean;
import com.pelvolin.bean.SiteConfig;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.util.Map;

public class TaoBaoControlUtil {

	private static TaoBaoControlUtil mTaoBaoControlUtil;
	
	public QuickEntryBean quickEntry;
	public PicLogo homeTitle;
	public PicLogo homePic;

	/**
	 * Created on first use and reused, so the fields the response callback sets are seen through
	 * every later getInstance call.
	 */
	public static TaoBaoControlUtil getInstance(){
		if(mTaoBaoControlUtil == null){
			mTaoBaoControlUtil = new TaoBaoControlUtil();
		}
		return mTaoBaoControlUtil;
	}

	public void getTaoBaoSite(final Context mContext) {

			HttpClientRequest request = HttpClientParam.getInstance(mContext).getCommonRequest();
			request.request("setting/jump/config", new AjaxCallBackProxy<String>(null, false) {
				@Override
				public void onSuccess(String t) {
					JPLog.i("", "site jump/config t = " + t);
					SiteConfig site = getSite(mContext, t);
					if(site != null){
					ConfigPrefs configPres = ConfigPrefs.getInstance(mContext);
					homeTitle = site.getHomeTitle();
					homePic = site.getHomePic();
					quickEntry = site.getQuickEntry();
					configPres.setPolicy(site.getPolicy_type());
					// The policy time arrives in seconds and is stored in milliseconds; the long
					// literal keeps the product in long, e.g. 86400 becomes 86400000.
					configPres.setPolicyTime(site.getPolicy_time() * 1000L);
					String downloadPic = site.getDropdown_pic();
					String oldDownloadPic = configPres.getDropdownpic();
					// A new non-empty picture URL deletes the old image file and starts a
					// download. An unchanged URL does nothing, and an empty one clears the stored
					// URL.
					if(!TextUtils.isEmpty(downloadPic)){
						if(!downloadPic.equals(oldDownloadPic)){
							//从服务器download下需要的照片
							if(JPImageUtil.isExist(oldDownloadPic)){
								JPImageUtil.deleteImg(oldDownloadPic);
							}
							downloadDropdownpic(configPres, downloadPic);
						}
					}else{	
						configPres.setDropdownpic("");
					}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg,View.OnClickListener listener, int img, boolean showTips) {
					
				}
			});
	}

	/**
	 * These getters return the field as it is, which stays null until a successful response sets
	 * it.
	 */
	public PicLogo gethomeTitle(){
		return homeTitle!=null? homeTitle : null;
	}
	public PicLogo gethomepic(){
		return homePic!=null? homePic : null;
	}

	public QuickEntryBean getQuickEntry(){
		return quickEntry != null?quickEntry:null;
	}
	
	private void downloadDropdownpic(final ConfigPrefs configPres, final String dropdownpic) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs on its own thread. The stored URL changes only after the bitmap is
				// fetched and saved, so a failed download leaves the previous URL in ConfigPrefs.
				Bitmap bitmap = JPImageUtil.getBitmapFromUrl(dropdownpic);
				if(bitmap != null){
					if(JPImageUtil.saveBitToSd(bitmap, dropdownpic)){
						JPLog.print("dropdownpic download successed!!");		
						configPres.setDropdownpic(dropdownpic);
					}else{
						JPLog.print("dropdownpic download failed!!");		
					}
				}else{
						JPLog.print("dropdownpic download failed!!");		
				}
			}
		}).start();
	}

	public SiteConfig getSite(final Context mContext, String siteJson) {
		JPLog.i("", "Config site = " + siteJson);

		SiteConfig mSite = null;

		// Null or empty JSON returns null even when a global config is already held.
		if (siteJson != null && !"".equals(siteJson)) {
			Map<String, Object> map = JsonParser.parseSiteData(siteJson);
			if (map.size() != 0) {
				String code = (String) map.get("code");
				if (Cons.CODE_SUCCESS.equals(code)) {
					SiteConfig taoBaoSite = (SiteConfig) map.get("data");
					if (taoBaoSite != null) {
						// Saving the time and JSON lets TaoBaoConfigUtil.setSite rebuild the
						// config from preferences later.
						JPApiPrefs.getInstance(mContext).saveSiteTime(System.currentTimeMillis());
						JPApiPrefs.getInstance(mContext).saveSiteJson(siteJson);
						JPAPP.mTaoBaoSite = taoBaoSite;
					}
				}
			}

			// When the JSON does not parse to a success code with data, nothing is cached and the
			// config held before is returned, so a non-null result does not prove siteJson was
			// valid.
			if (JPAPP.mTaoBaoSite != null) {
				mSite = JPAPP.mTaoBaoSite;
			}

		}
		
		return mSite;
	}

}
