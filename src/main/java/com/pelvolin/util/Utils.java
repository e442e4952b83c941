/*
 * Shared helpers for emptiness checks on lists, maps and JSON, network and external-storage state,
 * orientation-independent screen size, dp conversion, server-adjusted time, MD5 hex hashing,
 * manifest and package lookups, and toasts built from the jp_toast layout. Callers reach most of
 * the methods through the lazily created instance from getInstance; the JSON checks are static.
 */
package com.pelvolin.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.lib.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	
	private static Utils instance;

	public static int TAG = 0;

	public static Utils getInstance() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public <T> boolean isEmpty(List<T> list) {
		if (list == null || list.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public boolean isEmptyMap(Map<String, Object> map) {
		if (map == null || map.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Only null counts as empty here, so a JSONObject with no keys returns false, unlike the
	 * JSONArray overload, which also treats length 0 as empty.
	 */
	public static boolean isEmpty(JSONObject json) {
		if (json == null) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(JSONArray array) {
		if (array == null || array.length() == 0) {
			return true;
		}
		return false;
	}

	public boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	public boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns the shorter screen side, so the value stays the same in either orientation; for
	 * example, 1920x1080 in landscape gives 1080.
	 */
	public int getWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = 0;
		if (dm.widthPixels > dm.heightPixels) {
			width = dm.heightPixels;
		} else {
			width = dm.widthPixels;
		}
		return width;
	}

	/**
	 * Returns the longer screen side, the counterpart of getWidth; 1080x1920 gives 1920.
	 */
	public int getHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height = 0;
		if (dm.widthPixels > dm.heightPixels) {
			height = dm.widthPixels;
		} else {
			height = dm.heightPixels;
		}
		return height;
	}

	/**
	 * The format is long side first, for example "1920x1080".
	 */
	public String getMobileResolution(Context context) {
		int width = getWidth(context);
		int height = getHeight(context);
		return height + "x" + width;
	}

	/**
	 * Multiplies dp by the display density and truncates; for example, 10dp at density 1.5 gives
	 * 15, and 3dp at density 1.33 gives 3.99, which becomes 3.
	 */
	public int dip2px(Context context, float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
	}

	@TargetApi(9)
	public void setOverScrollMode(AbsListView absListView) {
		// setOverScrollMode exists only from API 9, so older devices skip the call; a null view is
		// ignored.
		if (Build.VERSION.SDK_INT > 8 && absListView != null) {
			absListView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		}
	}

	@TargetApi(9)
	public void setOverScrollMode(ScrollView scrollView) {
		if (Build.VERSION.SDK_INT > 8 && scrollView != null) {
			scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		}
	}

	/**
	 * Adds the stored offset in milliseconds from ConfigPrefs to the device clock and returns the
	 * sum as a decimal string; an offset of -2000 yields a time two seconds earlier than the
	 * device's.
	 */
	public String getSystemCurrentTime(Context context) {
		long cha_time = ConfigPrefs.getInstance(context).getDeltatime();
		return String.valueOf(System.currentTimeMillis() + cha_time);
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * characters. It returns null only when MD5 is unavailable, and a null str throws.
	 */
	public String toMd5(String str) {
		try {
			byte[] bytes;
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(str.getBytes());
			bytes = digest.digest();
			return toHexString(bytes);
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

	private String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking turns the signed byte into the range 0 to 255; for example, -1 becomes 255,
			// which is written as "ff".
			int value = b & 0xFF;
			// Pads values below 16 so each byte always takes two characters; for example, 0x0a is
			// written as "0a" rather than "a".
			if (value < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(value));
		}
		return sb.toString();
	}

	/**
	 * Reads an integer meta-data entry from the manifest and returns it as a decimal string.
	 * Bundle.getInt gives 0 for a missing or non-integer key, so the result is "0" in those cases
	 * and when the package lookup fails.
	 */
	public String getMetaValue(Context context, String metaKey) {
		String value = "0";
		if (context != null && metaKey != null) {
			try {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = null;
				if (appInfo != null) {
					metaData = appInfo.metaData;
				}
				if (metaData != null) {
					value = String.valueOf(metaData.getInt(metaKey));
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (TextUtils.isEmpty(value))
				value = "0";
		}
		return value;
	}

	/**
	 * Returns an empty string when the package info cannot be read.
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", e.getMessage());
		} catch (NullPointerException e) {

		}
		return verName;
	}

	public String getAppName(Context context) {
		return context.getResources().getText(R.string.app_name).toString();
	}


	/**
	 * Empty text shows nothing. The context is cast to Activity, so passing any other Context
	 * throws ClassCastException.
	 */
	public void showShort(String text, Context context) {
		if (!TextUtils.isEmpty(text)) {
			showCenterToast(text, null, (Activity) context, Toast.LENGTH_SHORT);
		}
	}

	public void showShort(int resId, Context context) {
		if (resId != 0) {
			showShort(context.getString(resId), context);
		}
	}

	/**
	 * Nothing is shown while the activity is finishing. The second line is displayed only when
	 * subcontentTxt is non-null, and type is used directly as the Toast duration.
	 */
	public void showCenterToast(String contentTxt1, String subcontentTxt, Activity act, int type) {
		if (!TextUtils.isEmpty(contentTxt1) && !act.isFinishing()) {

			View layout = act.getLayoutInflater().inflate(R.layout.jp_toast, null);
			Toast toast = new Toast(act.getApplicationContext());
			toast.setView(layout);
			TextView text1 = (TextView) layout.findViewById(R.id.jp_toast_text01);
			TextView text2 = (TextView) layout.findViewById(R.id.jp_toast_text02);
			if (subcontentTxt != null) {
				text2.setVisibility(View.VISIBLE);
				text2.setText(subcontentTxt);
			} else {
				text2.setVisibility(View.GONE);
			}

			text1.setText(contentTxt1);
			toast.setDuration(type);
			toast.show();

		}
	}


	/**
	 * Returns "jiu" when the configured app client is 1 and "zhe" for any other value.
	 */
	public String getAppNameParam(Context context) {
		String app_name = "zhe";
		if(ConfigPrefs.getInstance(context).getAppClient() == 1){
			app_name = "jiu";
		}
		return app_name;
	}

}
