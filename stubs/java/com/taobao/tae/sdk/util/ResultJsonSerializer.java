/*
 * Stand-in for the Taobao TAE (Baichuan) sign-in/trade SDK: a Result as JSON text
 * ({"code":..,"message":..,"data":..}).
 */
package com.taobao.tae.sdk.util;

import com.taobao.tae.sdk.model.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultJsonSerializer {

	public static String toJson(Result<?> ret) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("code", ret.code);
			obj.put("message", ret.message);
			if (ret.data != null) {
				obj.put("data", JSONObject.wrap(ret.data));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return obj.toString();
	}
}
