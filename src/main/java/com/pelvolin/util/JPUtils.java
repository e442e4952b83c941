/*
 * Gathers app-wide helpers behind one lazily created shared instance: local-time day arithmetic,
 * bitmap loading and rounding, custom toasts, network checks, package lookup and app launching,
 * text checks, WebView cookies and preference-backed counters. Several methods cache values in
 * static fields of JPAPP (screen width and height, app ticks, time delta) and fill them on first
 * use from display metrics or ConfigPrefs. App ticks move from memory to ConfigPrefs to a network
 * request whose callback writes them back to both and then starts statistics. setCookie later
 * copies ticks and login fields into WebView cookies. Day checks all turn epoch milliseconds into
 * local day numbers the same way.
 */
package com.pelvolin.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.db.JPDBManager;
import com.pelvolin.mama.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPWelcomeActivity;
import com.pelvolin.ui.manager.AjaxCallBackProxy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPUtils {

	private final String TAG = "JPUtils";
	
	/**
	 * Shared instance returned by getInstance; it is null until the first call.
	 */
	private static JPUtils mJPUtils;
	/**
	 * Added to the user id in getUnid before the sum is turned into text.
	 */
	private int base = 60512868;//计算unid的固定值

	public JPUtils() {
	}

	/**
	 * 获得JPUtils的实例对象
	 * @return JPUtils对象
	 */
	public static JPUtils getInstance() {
		// Creates the instance on first use only; every later call returns that same object.
		if (mJPUtils == null) {
			mJPUtils = new JPUtils();
		}
		return mJPUtils;
	}

	/**
	 * 获得指定秒（s）数是当地时间的几点。
	 * @param {long} start 单位秒，只需要绝对值
	 * @return 0-23之间的某个数字
	 */
	public int startHour(long start) {
		// Adds the zone's raw offset in seconds to start, then takes whole hours modulo 24.
		// Example: start 90000 with an offset of 28800000 ms gives 90000 + 28800 = 118800 s,
		// 118800 / 3600 = 33, and 33 % 24 = 9.
		int hour = (int) (start + TimeZone.getDefault().getRawOffset() / 1000) / 3600 % 24;
		return hour;
	}
	/**
	 * unid的计算方式为
	 * 		c = base + uid;
	 * 		将c按照36位编码。
	 * @param userid 用户的id
	 * @return 经过编码的用户unid
	 */
	public String getUnid(int userid) {
		// Ids of zero or below yield an empty string and no conversion.
		if (userid <= 0) return "";
		// The decimal text of base + userid is handed to JPConvertUtil with 10 and 36 as its two
		// radix arguments.
		JPConvertUtil convert = new JPConvertUtil(10, 36, Long.toString(base + userid));
		return convert.convert();
	}

	public String toMd5(String str) {
		// Stays null if the MD5 algorithm is not available, so callers can get null back.
		String result = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			// getBytes uses the platform default charset, so the digest depends on that charset
			// for non-ASCII input.
			md.update(str.getBytes());
			result = toHexString(md.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	private String toHexString(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte element : digest) {
			int v = element & 0xFF;
			// Pads values below 16 with a leading zero, so each byte always gives two characters;
			// 0x0A becomes "0a" and a 16-byte digest becomes 32 characters.
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	/**
	 * 读取资源文件资源
	 * 
	 * @param resourceId
	 * @return
	 */
	public Bitmap readResBitMap(Context mContext, int resourceId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		return BitmapFactory.decodeStream(mContext.getResources()
				.openRawResource(resourceId), null, opt);
	}

	/**
	 * 取出本地bitmap
	 * 
	 * @param fileName
	 * @return
	 */
	public Bitmap readLocalBitMap(Context mContext, String fileName) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills opts.outWidth and opts.outHeight; no pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, opts);

		// The flag must be reset to false, or the second decode would again return no bitmap.
		opts.inJustDecodeBounds = false;

		try {
			// An out-of-memory error while decoding is caught, so the method returns null instead
			// of throwing.
			bitmap = BitmapFactory.decodeFile(fileName, opts);
		} catch (java.lang.OutOfMemoryError e) {
		}

		return bitmap;
	}

	/**
	 * 短时间显示Toast提示信息
	 * 
	 * @param msg
	 */
	public void showShort(String msg, Context mContext) {
		if (!TextUtils.isEmpty(msg)) {
			// The context is cast to Activity, so this overload needs an Activity. Empty or null
			// messages show nothing.
			JPUtils.getInstance().showCenterToast(msg, null, (Activity)mContext, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 短时间显示Toast提示信息
	 * 
	 * @param resId
	 */
	public void showShort(int resId, Context mContext) {
		// A resource id of 0 is skipped; any other id is resolved to text and sent through the
		// string overload.
		if (0 != resId) {
			showShort(mContext.getString(resId), mContext);
		}
	}

	/**
	 * 长时间显示Toast提示信息
	 * 
	 * @param msg
	 */
	public void showLong(String msg, Activity activity) {
		// A finishing activity gets no toast.
		if (activity.isFinishing()) {
			return;
		}
		JPUtils.getInstance().showCenterToast(msg, null, activity, Toast.LENGTH_LONG);
	}

	/**
	 * 长短时间显示Toast提示信息
	 * 
	 * @param text01
	 * @param text02
	 * @param duration
	 *            0代表短，1代表长时间 （ Toast.LENGTH_SHORT or Toast.LENGTH_LONG）
	 */
	public void showCenterToast(String text01, String text02, Activity activity, int duration) {
		// Nothing is shown for empty text or a finishing activity.
		if (TextUtils.isEmpty(text01) || activity.isFinishing()) {
			return;
		}
		LayoutInflater inflater = activity.getLayoutInflater();
		// The jp_toast layout supplies two text views; the second one is shown only when text02 is
		// non-null.
		View view = inflater.inflate(R.layout.jp_toast, null);
		// The Toast is built on the application context while the view is inflated from the
		// activity.
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setView(view);
		TextView text1 = (TextView) view.findViewById(R.id.jp_toast_text01);
		TextView text2 = (TextView) view.findViewById(R.id.jp_toast_text02);
		if (text02 != null) {
			text2.setVisibility(View.VISIBLE);
			text2.setText(text02);
		}else {
			text2.setVisibility(View.GONE);
		}
		text1.setText(text01);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 长短时间显示Toast提示信息
	 * 
	 * @param view   要显示的View
	 * @param activity
	 * @param duration
	 *            0代表短，1代表长时间 （ Toast.LENGTH_SHORT or Toast.LENGTH_LONG）
	 */
	public void showCenterToast(View view, Activity activity, int duration) {
		if (activity.isFinishing()) {
			return;
		}
		Toast toast = new Toast(activity.getApplicationContext());
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
	
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public int px2dip(Context context, float pxValue) {
		// The context must be an Activity, because metrics are read from its window's default
		// display.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Rounds up. Example: 100 px at densityDpi 240 gives 16000 / 240 = 66.67, returned as 67.
		int dp = (int) Math.ceil((160 * pxValue) / dm.densityDpi);
		return dp;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public int dip2px(Context context, float dipValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Scales by the display density, then truncates toward zero; 10 dp at density 1.5 gives 15
		// px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				dm);
	}
	
	/**
	 * 获得APP的版本号
	 * 
	 * @return APP的版本号
	 */
	public int getVerCode(Context context) {
		// Stays -1 when the package lookup fails.
		int verCode = -1;
		try {
			// Looks up the fixed PAGKE_NAME, not context.getPackageName().
			verCode = context.getPackageManager().getPackageInfo(
					PAGKE_NAME, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (NullPointerException e) {
		}
		return verCode;
	}

	/**
	 * 获得APP的版本名称
	 * 
	 * @return APP的版本名称
	 */
	public String getVerName(Context context) {
		String verName = "";
		try {
			// Returns "" on failure; a missing versionName can still make this null.
			verName = context.getPackageManager().getPackageInfo(PAGKE_NAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		} catch (NullPointerException e) {
		}
		return verName;
	}

	/**
	 * 获得APP的名称
	 * 
	 * @return APP的名称
	 */
	public String getAppName(Context context) {
		return context.getResources().getText(R.string.app_name)
				.toString();
	}
	
	/**
	 * 
	 * 当前APP的包名
	 */
	public final String PAGKE_NAME = "com.pelvolin.mama";

	/**
	 * 获得屏幕分辨率宽度
	 * @param context
	 * @return 屏幕的width
	 */
	public int getWidth(Context context) {
		// Measured once and kept in JPAPP.width; a value of 0 means not yet measured.
		if (JPAPP.width == 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Stores the smaller dimension, so the result does not depend on orientation:
			// 1920x1080 in landscape gives 1080.
			if (dm.widthPixels > dm.heightPixels) {
				JPAPP.width = dm.heightPixels;
			} else {
				JPAPP.width = dm.widthPixels;
			}
		}
		return JPAPP.width;
	}

	/**
	 * 获得屏幕分辨率高度
	 * @param context
	 * @return 屏幕的height
	 */
	public int getHeight(Context context) {
		if (JPAPP.height == 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			System.out.println("heigth2 : " + dm.heightPixels);
			// Mirrors getWidth and stores the larger dimension as the height.
			if (dm.widthPixels > dm.heightPixels) {
				JPAPP.height = dm.widthPixels;
			} else {
				JPAPP.height = dm.heightPixels;
			}
		}
		return JPAPP.height;
	}

	/**
	 * 	对应屏幕，设置图片的最大宽，不对图片比例进行裁剪
	 *  @param maxWidth
	 *  @param width 屏幕宽度
	 *  @return	由根据不同手机的分辨率对应的值获得不同的值
	 */
	public int getImageWidth(int maxWidth, int width) {
		int imageW = 0;
		// Picks a fixed width by screen-width bucket. Example: a width of 360 falls in the 321–480
		// bucket and gives 215. Widths above 800 leave imageW at 0.
		if(width<= 240){
			imageW  = 100;
		}else if( width <= 320){
			imageW = 148;
		}else if( width <= 480  ){
			imageW  = 215;
		}else if(  width <=800 ){
			imageW  = 400;
		}
		return imageW;
	}

	/**
	 * 检测网络连接状态
	 * @param context
	 * @return
	 */
	public boolean isNetWorkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// True when there is an active network and it reports itself available; this does not
		// require the connected state.
		return ni != null && ni.isAvailable();
	}

	/**
	 * 检测wifi状态
	 * @return true代表为wifi状态，false代表不是wifi状态
	 */
	public boolean isWifiEnable(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs an active network that is both CONNECTED and of Wi-Fi type.
		if (conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED
				&& conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * 检测手机网络连接状态连接状态 
	 * @param是否是3G状态
	 * @return true代表为移动网络状态，false代表其他
	 */
	public boolean is3G(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		// Checks only that the active network is of mobile type, not whether it is connected.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isWifi(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMan.getActiveNetworkInfo();
		// Checks only that the active network is of Wi-Fi type, not whether it is connected.
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}
	
	/* * 裁剪图片
	 * @param bitmap - 需要裁剪的bitmap
	 * @param roundPx - 裁剪圆角的半径
	 * @param width - 图片的宽
	 * @param height - 图片的高
	 */

	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx, float widthValue, float heightValue) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap newbm = null;
		// Both scales are target size over source size. A heightValue of 0 reuses the width scale,
		// which keeps the aspect ratio. Example: a 200x100 bitmap with widthValue 100 and
		// heightValue 0 is scaled by 0.5 both ways to 100x50.
		float scaleWidth = widthValue / width;
		float scaleHeight = scaleWidth;
		if (heightValue != 0.0) {
			scaleHeight = heightValue / height;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		// A radius of 0 returns the scaled bitmap without any rounding.
		if (roundPx != 0) {
			Bitmap output = Bitmap.createBitmap(newbm.getWidth(), newbm.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, newbm.getWidth(), newbm.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			// Clears the output to fully transparent so that pixels outside the rounded rectangle
			// stay empty.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xFF424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted, which
			// cuts the corners off; the paint's colour itself does not appear in the output.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(newbm, rect, rect, paint);
			return output;
		} else {
			return newbm;
		}

	}

	/**
	 * 检测SD卡是否存在
	 * 
	 * @return
	 */
	public boolean hasSDCard() {
		// MEDIA_MOUNTED means external storage is present and mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 客户名称输入限制
	 * 
	 * @param value要判断的字符串
	 * @param minLength结果需要的最小长度
	 * @param maxLength结果所允许的最大长度
	 * @return
	 */
	public boolean nameInputLength(String value, int minLength, int maxLength) {
		int valueLength = 0;
		// The character class covers the CJK unified ideograph range.
		String chinese = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(chinese);
		// Counts each ideograph as 2 and any other UTF-16 unit as 1. Example: "ab" plus one
		// ideograph counts 1 + 1 + 2 = 4, which passes for minLength 4. A null value throws.
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			Matcher m = p.matcher(temp);
			if (m.matches()) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		if (valueLength >= minLength && valueLength <= maxLength)
			return true;
		else
			return false;
	}

	/**
	 * 验证是否包含中文
	 * 
	 * @param value要判断的字符串
	 * @return
	 */
	public boolean isContainChinese(String value) {
		String chinese = "[\u4e00-\u9fa5]";
		boolean isChine = false;
		Pattern p = Pattern.compile(chinese);
		// Stops at the first ideograph; an empty string returns false.
		for (int i = 0; i < value.length(); i++) {
			String temp = value.substring(i, i + 1);
			Matcher m = p.matcher(temp);
			if (m.matches()) {
				isChine = true;
				break;
			} else {
				isChine = false;
			}
		}
		return isChine;
	}

	/**
	 * 获取yyyy-MM-dd HH:mm:ss格式的时间格式
	 * 
	 * @return
	 */
	public String getTimeFormat() {
		Date d = new Date();
		// Uses the default locale and time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(d);

	}

	/**
	 * 返回 meta-data 的内容 Int数字
	 * @param ctext the current context
	 * @param metaKey 需要查找的meta内容key
	 * @return 如果找到了对应此key的数据将会返回value的内容
	 */
	public String getMetaValue(Context ctext, String metaKey) {

		Bundle metaData = null;
		String metaValue = null;

		// Missing arguments give "0" rather than null.
		if (ctext == null || metaKey == null) {
			return "0";
		}

		try {
			ApplicationInfo ai = ctext.getPackageManager()
					.getApplicationInfo(ctext.getPackageName(),
							PackageManager.GET_META_DATA);

			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				// Bundle.getInt returns 0 when the key is absent or not an int, so a string
				// meta-data value also yields "0".
				metaValue = metaData.getInt(metaKey) + "";
			}
		} catch (PackageManager.NameNotFoundException e) {}
		if (TextUtils.isEmpty(metaValue)) {
			metaValue = "0";
		}
		return metaValue;
	}

	/**
	 * 返回 meta-data 的内容 String字符串
	 * @param ctext the current context
	 * @param metaKey  需要查找的meta内容key
	 * @return 如果找到了对应此key的数据将会返回value的内容
	 */
	public String getMetaStringValue(Context ctext, String metaKey) {
		Bundle metaData = null;
		String metaString = null;
		// Returns null for missing arguments, an unknown package or an absent key.
		if (ctext == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = ctext.getPackageManager()
					.getApplicationInfo(ctext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				metaString = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return metaString;
	}

	public String getAppTicks(Context mContext) {
		// Looks first at memory, then at ConfigPrefs, and only starts a network request when both
		// are empty. Whether this call sees new ticks depends on when the request's callback runs;
		// once it succeeds, later calls hit the memory cache.
		if (null == JPAPP.appticks || "".equals(JPAPP.appticks)) {
			JPAPP.appticks = ConfigPrefs.getInstance(mContext).getAppTicks();
			if (null == JPAPP.appticks || "".equals(JPAPP.appticks)) {
				savePhoneInfoRequest(mContext);
			}
		}
		return JPAPP.appticks;
	}

	/**
	 * ticks保存phoneInfo
	 */
	public void savePhoneInfoRequest(final Context mContext) {
		String extData = "";
		// Builds a comma-separated list of labels for the checked packages that are installed. The
		// first label has no leading comma, so if only the first and third are installed the
		// result is those two labels joined by a comma. It stays empty when none are installed.
		if (apkIsInstall(mContext, "com.taobao.taobao")) {
			extData = extData + "淘宝";
		}
		if (apkIsInstall(mContext, "com.tmall.wireless")) {
			if ("".equals(extData)) {
				extData = extData + "天猫";
			} else {
				extData = extData + ",天猫";
			}
		}
		if (apkIsInstall(mContext, "com.tuan800.tao800")) {
			if ("".equals(extData)) {
				extData = extData + "折800";
			} else {
				extData = extData + ",折800";
			}
		}
		if (apkIsInstall(mContext, "com.xiudang.jiukuaiyou.ui")) {
			if ("".equals(extData)) {
				extData = extData + "九块邮";
			} else {
				extData = extData + ",九块邮";
			}
		}
		HttpClientParam param = HttpClientParam.getInstance(mContext);
		HttpClientRequest request = param.getAppTicks(extData);
		// The extData list is sent with the ticks request to "mask/app/ticks".
		request.request("mask/app/ticks", new AjaxCallBackProxy<String>(null, false) {
			@Override
			public void onSuccess(String t) {
				JPLog.i("", "mask/app/tickst= " + t);
				Map<String, Object> resultMap = JsonParser.parseCommenJson(t);
				// Ticks are saved only when the parsed reply is non-empty, its code equals
				// Cons.CODE_SUCCESS and data.ticks is non-empty. They go to both JPAPP and
				// ConfigPrefs so that getAppTicks finds them either way.
				if (resultMap.size() != 0) {
					String code = (String) resultMap.get("code");
					if (Cons.CODE_SUCCESS.equals(code)) {
						Map<String, Object> map = (Map<String, Object>) resultMap.get("data");
						String ticks = (String) map.get("ticks");
						if (!TextUtils.isEmpty(ticks)) {
							JPLog.i("ticks", "save ticks successed!");
							JPAPP.appticks = ticks;
							ConfigPrefs.getInstance(mContext).saveAppTicks(ticks);
						}
					}
				}

				// Statistics start on success and also on failure, so they never wait on ticks
				// being obtained.
				JPStatistical.getInstance().startAPPstatic(mContext, JPUtils.getInstance().getSystemCurrentTime(), "");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener,
					int errorIcon, boolean isShowMessage) {
				JPStatistical.getInstance().startAPPstatic(mContext, JPUtils.getInstance().getSystemCurrentTime(), "");
			}
		});
	}

	/**
	 * 判断是否今天第一次
	 * @param mili毫秒
	 * @return 是否今天第一次
	 */
	public boolean isFirstToday(long mili) {
		// Turns both times into local day numbers by adding the raw offset and dividing by
		// milliseconds per day. It is true only when today has a higher number; a mili of 0 gives
		// true.
		long preDay = (mili + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
		long nowDay = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
		JPLog.i(TAG, "preDay =" + preDay + ", nowDay = " + nowDay);
		if (nowDay > preDay) {
			return true;
		}
		return false;
	}

	/**
	 * 返回指定日期是星期几，周六、周日返回1
	 * @param starttime
	 * @return 返回指定日期是星期几
	 */
	public int getWeekOfDate(long starttime) {
		int w = 0;
		Calendar cal = Calendar.getInstance();
		Date curDate = new Date(starttime);
		cal.setTime(curDate);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting 1 Monday to
		// Friday become 1 to 5. Sunday gives 0 and Saturday gives 6, and both are changed to 1.
		// Example: Wednesday gives 4 - 1 = 3.
		w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w <= 0 || w > 5) {
			w = 1;
		}
		return w;
	}

	/**
	 * 比较是否已超过三天
	 * 
	 * @param old
	 * @return
	 */
	public boolean isOverOneWeek(long old) {
		// Uses the same local day numbers as isFirstToday.
		long preDay = (old + TimeZone.getDefault().getRawOffset())
				/ 1000 / 3600 / 24;
		long nowDay = (System.currentTimeMillis() + TimeZone.getDefault()
				.getRawOffset()) / 1000 / 3600 / 24;
		JPLog.i(TAG, "preDay =" + preDay + ", nowDay = " + nowDay);
		int day = (int) (nowDay - preDay);
		JPLog.i(TAG, "day:" + day);
		// True once at least three local days have passed: a date stored on day 100 returns true
		// from day 103 on.
		if (day >= 3) {
			return true;
		}
		return false;
	}

	/**
	 * 日期差（当地时区）
	 * 
	 * @param preTime
	 * @param nowTime
	 * @return
	 */
	public long diffDay(long preTime, long nowTime) {
		long preDay = (preTime + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
		long nowDay = (nowTime + TimeZone.getDefault().getRawOffset()) / 1000 / 3600 / 24;
		JPLog.i(TAG, "diffDay preDay =" + preDay + ", nowDay = " + nowDay);
		// A preTime in local day 0, such as an unset stored time of 0, gives 0 instead of a large
		// difference.
		if(preDay == 0){
			return 0;
		}
		// The order of the two times does not matter, because the difference is absolute.
		return Math.abs(nowDay - preDay);
	}

	/**
	 * 判断某应用是否安装
	 * 
	 * @return
	 */
	public boolean apkIsInstall(Context mContext, String pkgName) {
		PackageInfo packageInfo = null;
		try {
			// A package that is not found is treated as not installed.
			packageInfo = mContext.getPackageManager().getPackageInfo(pkgName,
					0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null;
	}

	/**
	 * 打开卷皮
	 */
	public void startJuanpApk(Activity context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Builds an explicit component: package "com.pelvolin.ui" and that package plus the simple
		// name of JPWelcomeActivity. startActivity throws if no such activity exists.
		ComponentName cn = new ComponentName("com.pelvolin.ui",
				"com.pelvolin.ui." + JPWelcomeActivity.class.getSimpleName());
		intent.setComponent(cn);
		context.startActivity(intent);
	}

	/**
	 * 打开另一应用，如果未安装则提示先下载安装
	 * 
	 * @param 要打开应用的包名
	 */
	public boolean openApp(Context mContext, String pkgName) {
		PackageInfo pi = null;
		try {
			pi = mContext.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null) {
			// showShort casts the context to Activity, so this path needs an Activity context.
			JPUtils.getInstance().showShort("未检测到应用，请先下载安装", mContext);
		} else {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			// 通过getPackageManager()的queryIntentActivities方法查找启动Activity
			List<ResolveInfo> apps = mContext.getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			// Launches the first launcher activity that the package declares. It returns true only
			// after startActivity; it returns false when the app is missing or declares no
			// launcher activity.
			ResolveInfo ri = apps.isEmpty() ? null : apps.get(0);
			if (ri != null) {
				String className = ri.activityInfo.name;
				System.out.println("className:" + className);
				// 设置ComponentName参数1:packagename参数2:启动Activity路径
				Intent intentTemp = new Intent(Intent.ACTION_MAIN);
				intentTemp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentTemp.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(pkgName, className);
				intentTemp.setComponent(cn);
				mContext.startActivity(intentTemp);
				return true;
			}
		}
		return false;
	}

	/**
	 * 文件转化为字节数组
	 * 
	 * @param imagepath
	 * @return
	 * @throws Exception
	 */
	public byte[] readStream(String imagepath) throws Exception {
		FileInputStream fs = new FileInputStream(imagepath);
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1. The file stream is closed in finally,
		// and a missing file throws to the caller.
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while (-1 != (len = fs.read(buffer))) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			fs.close();
		}
		outStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 判断手机是否Root
	 * @return
	 */
	public boolean isRoot(){
		boolean bool = false;
		try{
			// True when an su binary exists at either of the two system paths; any exception while
			// checking gives false.
			if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
				bool = false;
		    } else {
		    	bool = true;
		    }
		    JPLog.print("bool = " + bool);
		} catch (Exception e) {    
		    
		}
		return bool;
	}

	/**
	 * 获取链接路径中第一段与最后一段之间的部分
	 * @param uri
	 * @return
	 */
	public String getURLParams(Uri uri) {
		String ids = null;
		String path = uri.getPath();
		if (!"".equals(path)) {
			try {
				// Returns what lies between the first and last path segments. "/a/b/c/d" gives
				// indexOf("/", 1) = 2, so the result starts at 3 and ends at 6: "b/c". "/a" gives
				// "". "/a/b" makes substring throw, which is caught, so the result is null, as it
				// is for a null path.
				ids = path.substring(path.indexOf("/", 1) + 1, path.lastIndexOf("/"));
			} catch (IndexOutOfBoundsException | NullPointerException e) {
			}
		}
		return ids;
	}

	/**
	 * 全角转半角
	 * @param input String.
	 * @return 半角字符串
	 */
	public String toDBC(String input) {
		if (TextUtils.isEmpty(input)){
			return "";
		}
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is mapped to an ordinary space (32).
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Code units strictly between 65280 and 65375 are shifted down by 65248. For example
            // 65313 becomes 65, which is 'A'.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
   }

	/**
	 * 判断集合是否为空
	 * @param list
	 * @return
	 */
	public <T> boolean isEmpty(List<T> list) {
		return (null == list) || (list.isEmpty());
	}
	
	/**
	 * 判断集合是否为空
	 * @param map
	 * @return
	 */
	public boolean isEmptyMap(Map<String, Object> map) {
		return (null == map) || (map.isEmpty());
	}
	
	/**
	 * 判断当前工厂是否需要显示红点，并更新DB
	 * @param facName
	 * @param isInsert
	 * @return 
	 */
	public boolean showRed(Context mContext, String facName, boolean isInsert){
		JPDBManager jpDB = JPDBManager.getInstance();
		// A factory already in the database shows the dot until it is marked clicked. An unknown
		// factory is inserted and shows the dot only when isInsert is true; otherwise it is left
		// out and gives false.
		if(jpDB.searchFac(facName)){
			if(!jpDB.isClicked(facName)){
				return true;
			}
		}else{
			if(isInsert){
				jpDB.insertNewFac(facName);
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否是2/3G网络
	 * @param context
	 * @return
	 */
	public boolean is2Or3GNet(Context context) {
		ConnectivityManager mngr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = mngr.getActiveNetworkInfo();
		if (netInfo != null) {
			// True only for a connected network of mobile type; Wi-Fi, other types and no network
			// give false.
			if (netInfo.isConnected()) {
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return false;
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断是否是老用户
	 * @return
	 */
	public boolean isOldUser(Context mContext){
		JPApiPrefs mJPApiPrefs = JPApiPrefs.getInstance(mContext);
		JPLog.print("user browse tbweb times=" + mJPApiPrefs.getBrowseTbWebTimes());
		boolean isOld = false;
		boolean isOneDay = isFirstToday(mJPApiPrefs.getBrowseTbWebDate());
		// Parsed as (isOneDay && times == 3) || times > 3. Three visits count as old only once the
		// last visit fell on an earlier local day; four or more always do.
		if(isOneDay && mJPApiPrefs.getBrowseTbWebTimes() == 3 || mJPApiPrefs.getBrowseTbWebTimes() > 3){
			isOld =  true;
		}
		JPLog.print("user is old:" + isOld);
		return isOld;
	}
	
	public void setBrowseTbWebTimes(Context mContext){
		JPApiPrefs mJPApiPrefs = JPApiPrefs.getInstance(mContext);
		// The count goes up only when the saved date is on an earlier local day, so it counts at
		// most one visit per day. The date must be written after this check; writing it first
		// would make the check always false.
		if(isFirstToday(mJPApiPrefs.getBrowseTbWebDate())){
			int times = mJPApiPrefs.getBrowseTbWebTimes();
			mJPApiPrefs.setBrowseTbWebTimes(times + 1);
		}
		mJPApiPrefs.setBrowseTbWebDate(System.currentTimeMillis());
	}
	
	public Intent getInstallIntent(String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points at name + ".apk" inside JPAPP.loadApkPath through a file URI, with the
		// package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(new File(JPAPP.loadApkPath, name + ".apk")), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	/**
	 * 安装已下载的apk
	 * @param name
	 */
	public void installApk(Activity activity,String name) {
		// A null activity is skipped. Otherwise this builds the same intent as getInstallIntent
		// and starts it.
		if (activity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(JPAPP.loadApkPath, name + ".apk")), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	public boolean isShowNewTasksRedDot(Context mContext) {
		JPApiPrefs mJPApiPrefs = JPApiPrefs.getInstance(mContext);
		int day = (int) diffDay(mJPApiPrefs.getInstallTime(), System.currentTimeMillis());
		// The dot shows once seven or more local days have passed since install, the new tasks
		// have not been viewed and an install time was recorded.
		if(day >= 7 && !mJPApiPrefs.isBrowseNewTasks() && mJPApiPrefs.getInstallTime() != 0){
			return true;
		}
		return false;
	}

	public int getInstallDay(Context mContext) {
		JPApiPrefs mJPApiPrefs = JPApiPrefs.getInstance(mContext);
		// diffDay gives 0 when the install time is 0, so an unrecorded install reads as day 0.
		int day = (int) diffDay(mJPApiPrefs.getInstallTime(), System.currentTimeMillis());
		JPLog.i("", "install day= " + day);
		return day;
	}
	
	/**
	 * 获取当天零点（当地时区）
	 * @param time
	 * @return
	 */
	public long getCurrentTimeZero(long time){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.DATE,cal.get(Calendar.DATE));
		// Sets hour, minute, second and millisecond to zero in the default zone: a time at 15:42
		// on some day returns 00:00 of that same day.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	/** 
	* @Description: 去除ListView、GridView阴影
	* List里的view上下滑动时会看得到有蓝色阴影，但布局时没有
	*/
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setOverScrollMode(AbsListView view){
		// SDK 9 and above; a null view is ignored.
		if (Build.VERSION.SDK_INT > 8) {
			if (view != null)
				view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}
	
	/** 
	* @Description: 去除ScrollView阴影
	*/
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void setOverScrollMode(ScrollView view){
		if (Build.VERSION.SDK_INT > 8) {
			if (view != null)
				view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public void setCookie(CookieManager cookieManager, String url, Context mContext) {
		JPLog.i(TAG, "setCookie cookieManager = " + cookieManager + " JPAPP.isLogin = " + JPAPP.isLogin + " JPAPP.s_uid = " + JPAPP.s_uid);
		String host = "";
		try {
		    // A malformed URL leaves host empty, and the cookies are then set for "".
		    host = new URL(url).getHost();
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		}
		if(cookieManager != null){
			// Identity cookies are written only when logged in with a non-empty s_uid. The user
			// name is URL-encoded as UTF-8 and falls back to the raw name if that encoding is
			// rejected.
			if (JPAPP.isLogin && !TextUtils.isEmpty(JPAPP.s_uid)) {
				cookieManager.setCookie(host, "s_uid=" + JPAPP.s_uid + ";");
				try {
					cookieManager.setCookie(host, "s_name=" + URLEncoder.encode(JPAPP.username, "utf-8") + ";");
				} catch (UnsupportedEncodingException e) {
					cookieManager.setCookie(host, "s_name=" + JPAPP.username + ";");
				}
				cookieManager.setCookie(host, "s_sign=" + JPAPP.sign + ";");
			}
			// These device, version and channel cookies are written whenever a manager is given,
			// logged in or not. The channel is "0" when the meta-data key is missing.
			cookieManager.setCookie(host, "qm_ticks=" + JPAPP.appticks + ";");
			cookieManager.setCookie(host, "qm_device_id=" + DeviceInfoUtil.getInstance().getIMEI(mContext) + ";");
			cookieManager.setCookie(host, "qm_system_ver=android" + Build.VERSION.RELEASE + ";");
			cookieManager.setCookie(host, "qm_app_ver=" + "zhe" + JPUtils.getInstance().getVerName(mContext) + ";");
			String channel = JPUtils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID");
			cookieManager.setCookie(host, "utm=" + channel + ";");
		}
		// Sync runs even when cookieManager is null.
		CookieSyncManager.getInstance().sync();
		if(cookieManager != null){
			// 只记录host，不记录包含签名的cookie内容
			JPLog.i(TAG, "setCookie host = " + host);
		}
	}
	
	public void setCookie(CookieManager cookieManager, String url, Context mContext, String cookieValue) {
		String host = "";
		try {
			host = new URL(url).getHost();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (cookieManager != null) {
			// cookieValue is passed through unchanged, so it must already be in cookie format.
			cookieManager.setCookie(host, cookieValue);
		}
		CookieSyncManager.getInstance().sync();
	}
	
	public void setCookies(CookieManager cookieManager, String url, Context mContext, String[] values){
		String host = "";
		try {
		    host = new URL(url).getHost();
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		}
		if(cookieManager != null){
			// Each array entry becomes one cookie for the host; values must be non-null when a
			// manager is given.
			for (int i = 0; i < values.length; i++) {
				cookieManager.setCookie(host, values[i]);
			}
		}
		CookieSyncManager.getInstance().sync();
	}

	public String getSystemCurrentTime() {
		// The delta is loaded from ConfigPrefs while it is still 0, so a stored delta of 0 is
		// reread on each call.
		if (JPAPP.deltatime == 0L) {
			JPAPP.deltatime = ConfigPrefs.getInstance(JPAPP.getInstance().getApplicationContext()).getDeltatime();
		}
		// Device time plus the delta, as decimal text: a device time of 1000 with a delta of 250
		// gives "1250".
		return String.valueOf(System.currentTimeMillis() + JPAPP.deltatime);
	}
	
	public String convertHiddenText(String phoneNum) {
		// Only 11-character strings are masked; null and any other length are returned as they
		// are.
		if (null == phoneNum || 11 != phoneNum.toCharArray().length) {
			return phoneNum;
		}
		// Keeps the first three and the last two characters: "abcdefghijk" becomes "abc******jk".
		return phoneNum.substring(0, 3) + "******" + phoneNum.substring(9);
	}
	
	public String getRandomDigit(int rangeNum){
		StringBuilder sbString=new StringBuilder("");
		// Appends rangeNum digits from 0 to 9, with leading zeros possible; a rangeNum of zero or
		// less gives "".
		for (int i = 0; i < rangeNum; i++) {
			Random random=new Random();
			int num=random.nextInt(10);
			sbString.append(String.valueOf(num));
		}
		return sbString.toString();
	}

	public String ReadAssetsDate(Context mContext, String jsonName, String charsetName) {
		if (mContext != null) {
			InputStreamReader inputReader;
			InputStream assetStream = null;
			try {
				assetStream = mContext.getAssets().open(jsonName);
				inputReader = new InputStreamReader(assetStream, charsetName);
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line;
				StringBuilder result = new StringBuilder();
				// Lines are joined without their line breaks, so lines "{" and "}" produce "{}".
				while ((line = bufReader.readLine()) != null) {
					result.append(line);
				}
				bufReader.close();
				inputReader.close();
				return result.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (assetStream != null) {
					try {
						assetStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Reached with a null context or after any read or charset error, so failures give "" and
		// never null.
		return "";
	}
	
	// 将字面的"\n"替换为换行符
	public String formatWrapString(String originStr) {
		// Null and empty input come back unchanged.
		if (!TextUtils.isEmpty(originStr)) {
			originStr = originStr.replace("\\n", "\n");
		}
		return originStr;
	}
}
