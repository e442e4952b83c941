/*
 * Builds the parameter set sent with every API call and wraps it in a POST request.
 * getCommonParams gathers device, app and session values from the platform and the prefs helpers,
 * and getCommonRequest hands the result to HttpClientRequest.
 */
package com.pelvolin.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.DeviceInfoUtil;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.Utils;

import net.tsz.afinal.http.AjaxParams;

public class BaseHttpClientParam {

	public AjaxParams getCommonParams(Context mContext) {

		AjaxParams params = new AjaxParams();

		params.put("system", "Android");
		params.put("system_version", Build.VERSION.RELEASE);
		params.put("api_version", "2.1");
		params.put("app_name", "zhe");
		params.put("app_version", Utils.getInstance().getVerName(mContext));
		params.put("platform", "Android");
		// The timestamp is taken when the params are built, so a params object reused later still
		// carries its creation time.
		params.put("datetime", String.valueOf(System.currentTimeMillis()));
		params.put("device_name", Build.MODEL);
		params.put("size",
				Utils.getInstance().getWidth(mContext) + "x" + Utils.getInstance().getHeight(mContext));

		String appticks = ConfigPrefs.getInstance(mContext).getAppTicks();
		// An empty or missing stored value falls back to the literal 0.
		if (!TextUtils.isEmpty(appticks)) {
			params.put("ticks",appticks);
		} else {
			params.put("ticks","0");
		}

		String uid = ConfigPrefs.getInstance(mContext).getUid();
		String sign = JPApiPrefs.getInstance(mContext).getSign();
		// uid and sign are sent only as a pair; if either is empty, both are replaced, uid by 0
		// and sign by an empty string.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sign)) {
			params.put("uid", uid);
			params.put("sign", sign);
		} else {
			params.put("uid", "0");
			params.put("sign", "");
		}
		
		String did = DeviceInfoUtil.getInstance().getIMEI(mContext);
		params.put("did", did);
		
		String utm = Utils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");
		params.put("utm", utm);
		
		return params;
	}
	
	public HttpClientRequest getCommonRequest(Context mContext) {
		AjaxParams params = getCommonParams(mContext);
		HttpClientRequest request = new HttpClientRequest(mContext, params);
		request.setMethod(HttpMethod.POST);
		return request;
	}
}
