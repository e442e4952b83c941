/*
 * Reports a jump to a goods item to the server. The app's ticks are refreshed into JPAPP.appticks
 * first; with none, or when JPDBManager reports the item as already posted, nothing is sent. Only
 * a reply whose code equals Cons.CODE_SUCCESS stores the id and timestamp in the database;
 * failures are ignored and store nothing.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.util.Map;

public class JPJumpInfoUtil {

	private Context mContext;
	
	public JPJumpInfoUtil(Context mContext) {
		this.mContext = mContext;
	}
	
	public void addJumpInfo(final String gid, final long datatime){
		JPAPP.appticks = JPUtils.getInstance().getAppTicks(mContext);
		if(TextUtils.isEmpty(JPAPP.appticks)){
			return;
		}
		if(JPDBManager.getInstance().isPost(gid)){
			return;
		}
		
		HttpClientRequest request = HttpClientParam.getInstance(mContext).appJump(gid);
		request.request("mask/app/jump", new AjaxCallBackProxy<String>(null, false){

			@Override
			public void onSuccess(String t) {
				JPLog.print("mask/app/jump t= " + t);
				Map<String, Object> resultMap = JsonParser.parseCommenJson(t);
				// An empty parse result is skipped before the code is read.
				if(resultMap.size() != 0){
					String code = (String)resultMap.get("code");
					if(Cons.CODE_SUCCESS.equals(code)){
						 JPDBManager.getInstance().insertJumpInfo(gid,datatime);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
					int img, boolean showTips) {}
			
		});
	}
}
