/*
 * Keeps the user's favourite goods ids in a private preferences file as one comma-terminated
 * string such as "12,345,". Appending adds the id plus a comma without checking for duplicates,
 * and deletion removes every matching entry, so an id added twice is cleared by one delete. Each
 * write uses commit, which saves synchronously.
 */
package com.pelvolin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class JPGoodsPrefs {

	private static JPGoodsPrefs instance = null;
	private SharedPreferences prefs;

	public JPGoodsPrefs(Context mContext) {
		prefs = mContext.getSharedPreferences("com.juanpimm.goods",
				Context.MODE_PRIVATE);
	}

	public static JPGoodsPrefs getInstance(Context mContext) {
		// The first caller's context creates the shared instance; later contexts are ignored.
		if (null == instance) {
			instance = new JPGoodsPrefs(mContext);
		}
		return instance;
	}
	
	public String getFavorGoodsId(){
		return prefs.getString("GOODS_FAVOR_KEY", "");
	}
	
	public void putAllFavorGoodsIds(String g_ids){
		prefs.edit().putString("GOODS_FAVOR_KEY", g_ids).commit();
	}
	
	public void putFavorGoodsId(String goodsId){
		String favorIds = getFavorGoodsId();
		prefs.edit().putString("GOODS_FAVOR_KEY", favorIds + goodsId + ",").commit();
	}
	
	public void deleteGoodsIdFromFavor(String goodsId){
		String favorIds = getFavorGoodsId();
		if(!TextUtils.isEmpty(favorIds)){
			// Removes every entry equal to goodsId. A match must start the string or follow a comma,
			// so deleting "12" keeps "312".
			prefs.edit().putString("GOODS_FAVOR_KEY", favorIds.replaceAll("(?<![^,])" + Pattern.quote(goodsId) + ",", "")).commit();
		}
	}
	
	public void clearNativeGoodsData(){
		prefs.edit().remove("GOODS_FAVOR_KEY").commit();
	}
}
