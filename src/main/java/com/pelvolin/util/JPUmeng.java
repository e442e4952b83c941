/*
 * Keeps one lazily created shared instance that forwards page resume and pause calls and custom
 * events to the MobclickAgent analytics SDK.
 */
package com.pelvolin.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class JPUmeng {
	
	private static JPUmeng mJPUmeng;
	
	public static JPUmeng getInstance() {
		
		if (mJPUmeng == null) {
			
			mJPUmeng = new JPUmeng();
		}
		
		return mJPUmeng;
	}
	
	public void onResume(Context mContext) {
		
		MobclickAgent.onResume(mContext); 
		
	}
	
	public void onPause(Context mContext) {
		
		MobclickAgent.onPause(mContext); 
		
	}
	
	public void onEvent(Context mContext,String event_id, String label) {
		
		if (label != null) {
			
			MobclickAgent.onEvent(mContext,event_id,label);
			
		}else {
			
			MobclickAgent.onEvent(mContext,event_id);
			
		}
		
	}
	
	public void onEvent(Context mContext,String event_id) {
		
		JPLog.i("", "event_id="+event_id);
		// Logs the id, then passes a null label so the three-argument overload takes the
		// label-less call.
		onEvent(mContext,event_id, null);
		
	}

}
