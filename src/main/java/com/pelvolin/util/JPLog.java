/*
 * Wraps android.util.Log and System.out behind the static isLogable switch, which is false by
 * default, so nothing is printed until a caller sets it to true.
 */
package com.pelvolin.util;

import android.util.Log;

import java.util.List;

public class JPLog {
	public static  String TAG = "JPLog";
	public static boolean isLogable = false;
	
	public static void i(String tagInfo,String logInfo){
		// Prefixing with "" turns a null message into the text "null".
		if(isLogable)
			Log.i(tagInfo, ""+logInfo);
	}
	public static void e(String tagInfo,String logInfo){
		if(isLogable)
			Log.e(tagInfo, ""+logInfo);
	}
	public static void d(String tagInfo,String logInfo){
		if(isLogable)
			Log.d(tagInfo, ""+logInfo);
	}
	public static void w(String tagInfo,String logInfo){
		if(isLogable)
			Log.w(tagInfo, ""+logInfo);
	}
	
	/** 类对象输出
	 * @param info
	 */
	public static void print(Object info){
		if(isLogable){
			System.out.println(info);
		}
	}
	
	/**输出列表
	 * @param tag
	 * @param title
	 * @param list
	 */
	public static void infoList(String tag, String title, List<?> list){
		// Joins each element's toString with no separator, then logs the result through i.
		String str = "";
		if(isLogable) {
			if(!Utils.getInstance().isEmpty(list)){
				for (int i = 0; i < list.size(); i++) {
					str += list.get(i).toString();
				}
			}
			i(tag, title +" : "+str);
		}	
	}
}
