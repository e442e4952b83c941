/*
 * Runs once per process start and wires up app-wide services in a fixed order: the Bai Chuan SDK,
 * statistics timing, client prefs, the database, app-info paths, device identifiers, the storage
 * directory, the media-event receiver, the image loader and the Taobao/Tmall install checks. Much
 * session and user state sits in public static fields that other screens read and write directly.
 * The storage receiver and getSafeCacheFileDir both go through initFileSystem, so AppFileSystemDir
 * follows the current mount state. exit() undoes the statistics setup, drops the receiver and
 * broadcasts an exit action for other components to act on.
 */
package com.pelvolin.ui;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.pelvolin.bean.SiteConfig;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistHanlder;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.AppInfoConfiguration;
import com.pelvolin.util.AppInfoUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.ImageLoaderUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserUtil;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 功能：Application类
 */
public class JPAPP extends Application {

	/**
	 * Assigned in onCreate; getInstance() hands this object out afterwards.
	 */
	private static JPAPP instance;

	/**
	 * The application context, null until onCreate runs; the SDK and utility setup below all takes
	 * it.
	 */
	public static Context context;// 上下文
	// 错误日志以及应用数据存放位置
	public static final String AppDir = "juanpimm"; // 应用文件夹名
	/**
	 * Built once when the class loads, from the external storage root; passed to
	 * AppInfoConfiguration as a disk cache path.
	 */
	public static final String loadApkPath = Environment.getExternalStorageDirectory() + "/juanpimm/app/apk/"; // app缓存文件路径
	public static final String imgPath = Environment.getExternalStorageDirectory() + "/juanpimm/app/img/"; // img路径
	public static DefaultHttpClient DefaultHttpClient = null;// 内存中的全局数据处理类
	public static boolean isLogin = false;// 是否登录
	public static boolean sIsFirstToday = false;// 当天是否第一次启动
	/**
	 * Set only by initFileSystem and always ends with a separator, so callers can append file
	 * names directly.
	 */
	public static String AppFileSystemDir; // 缓存文件位置
	/**
	 * The four device strings below are filled by initData during onCreate.
	 */
	public static String sTtid = "";
	public static String sImei = "";
	public static String sImsi = "";
	public static String sSid = "";

	public static int width = 0; // 屏幕宽度
	public static int height = 0; // 屏幕高度

	public static String username = "";// 用户名
	public static String avatarUrl = "";// 用户头像url
	public static String uid = ""; // 用户id
	public static String s_uid = "";// 用户加密id
	public static String sign = ""; // 签到
	public static int hasSign = 0; // 是否签到
	public static String points = "0";// 用户积分
	public static int todayJuandou = 0; // 今日获得的卷豆
	public static String appticks = "";
	public static String session_id = "";
	public static SiteConfig mTaoBaoSite = null;// 淘宝站点信息
	public static boolean taobaoInstalled = false;// 淘宝是否安装
	public static boolean tmallInstalled = false;// 天猫是否安装
	public static String un_combo_day = "0";// 中断连签天数
	public static String last_combo_day = "0"; // 最后连到第几天
	public static boolean isPushMsg = false;
	public static boolean isSignNotice = false;
	public static boolean isForeground = false;
	public static String qqAppid = "YOUR_QQ_APP_ID"; 
	
	 public static long deltatime=0;

	public static final String appkey = "YOUR_APP_KEY";

	private class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * 启动函数
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set first, because the SDK and utility calls that follow are given this context.
		context = getApplicationContext();

		AliBaiChuanUtils.getInstance().initTaeSdk(context);

		JPStatistical.getInstance().initStatistTime();

		ConfigPrefs.getInstance(getApplicationContext()).setAppClient(0);

		JPDBUtils.initializeInstance(getApplicationContext(), "jpmmdb.db", 14);

		AppInfoConfiguration config = new AppInfoConfiguration.Builder(getApplicationContext())// 获取应用上下文对象
				.diskCachePath(imgPath, loadApkPath) // 设置本地路径
				.build();

		AppInfoUtils.getInstance().init(config);

		// Assigned only after the SDK, statistics and database steps, so a getInstance() call made
		// during those steps does not receive this object.
		instance = this;
		initData();
		initFileSystem();
		// Registered here and unregistered in exit(); initFileSystem has already run once, so the
		// directory is valid before any media event arrives.
		registFileSystemObser();
		ImageLoaderUtil.getInstance().initImageLoader(getApplicationContext());
		
		// Looks up the Taobao and Tmall packages once at startup; the flags are not refreshed
		// later.
		taobaoInstalled=JPUtils.getInstance().apkIsInstall(getApplicationContext(), "com.taobao.taobao");
		tmallInstalled=JPUtils.getInstance().apkIsInstall(getApplicationContext(), "com.tmall.wireless");
		
		UserUtil.getInstance().prepareData(this);
	}

	private DetectSdcard detectSdcard;

	/**
	 * 注册文件系统观察
	 */
	private void registFileSystemObser() {
		detectSdcard = new DetectSdcard();
		// Lists the five media events that make the cache directory path be recomputed.
		final IntentFilter intentf = new IntentFilter();
		// 接受加载
		intentf.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// 接受移除
		intentf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// 接受移除（不成功）
		intentf.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// 共享
		intentf.addAction(Intent.ACTION_MEDIA_SHARED);
		// unmount
		intentf.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		// 注册文件系统事件
		intentf.addDataScheme("file");
		// 执行广播
		JPAPP.this.registerReceiver(detectSdcard, intentf);
	}

	/**
	 * 单例模式 获取应用本身
	 */
	public static JPAPP getInstance() {
		// Returns the object stored by onCreate; before that runs, it builds a new JPAPP with the
		// plain constructor and keeps it.
		if (instance == null)
			instance = new JPAPP();
		return instance;
	}

	/**
	 * 发送退出通知
	 */
	public void exit() {
		// Clears the statistics key-page data and handler before the receiver is removed and the
		// exit broadcast goes out.
		JPStatistical.getInstance().clearKeyPageInfo(getApplicationContext());
		StatistHanlder.getInstance(getApplicationContext()).removeHandler();

		// detectSdcard stays null if registFileSystemObser never ran; unregistering a receiver
		// that is not registered throws IllegalArgumentException, which the catch absorbs when
		// exit() is called twice.
		if (detectSdcard != null) {
			try {
				unregisterReceiver(detectSdcard);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.sendBroadcast(new Intent("com.pelvolin.ui.intent.EXIT"));
	}

	/**
	 * 获取安全的缓存文件路径
	 */
	public String getSafeCacheFileDir() {
		// Recomputes the path on every call rather than trusting the cached value, so a card
		// removed since startup yields the internal directory.
		initFileSystem();
		return AppFileSystemDir;
	}

	/**
	 * 初始化文件系统并创建本地目录
	 */
	public void initFileSystem() {
		// When external storage is mounted, the path becomes <external root>/juanpimm/; otherwise
		// it becomes the app's private files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
			File safeCacheFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppDir + File.separator);
			if (!safeCacheFile.exists()) {
				// AppFileSystemDir gets the external path even when mkdirs fails; only a log line
				// marks that case.
				if (!safeCacheFile.mkdirs()) {
					JPLog.e(getClass().getSimpleName(), "外置文件存储目录创建失败");
					AppFileSystemDir = safeCacheFile.getAbsolutePath() + File.separator;
				} else {
					AppFileSystemDir = safeCacheFile.getAbsolutePath() + File.separator;
				}
			} else {
				AppFileSystemDir = safeCacheFile.getAbsolutePath() + File.separator;
			}
		} else {
			AppFileSystemDir = getFilesDir().getAbsolutePath() + File.separator;
		}
	}

	/**
	 * 初始化设备标识信息
	 */
	private void initData() {
		// getDeviceId and getSubscriberId can return null, for example with no SIM or no
		// permission, so each has a fallback.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei != null) {
			sImei = imei;
		} else {
			sImei = "pelvolin_imei2014";
		}
		// The session id is "t" followed by whatever IMEI value was chosen above, the fallback
		// included.
		sSid = "t" + sImei;
		String imsi = tm.getSubscriberId();
		if (imsi != null) {
			sImsi = imsi;
		} else {
			// Without an IMSI, the IMEI value is reused so that sImsi is never empty.
			sImsi = sImei;
		}
		// Shape is 400000_<appkey>@Pelvolin_Android_<version name>. A version name of 2.1 gives a
		// value ending in @Pelvolin_Android_2.1.
		sTtid = "400000_" + appkey + "@Pelvolin_Android_" + JPUtils.getInstance().getVerName(getApplicationContext());
	}

	// 监听存储卡状态变化，刷新缓存目录
	public class DetectSdcard extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every listed media action leads to the same recompute; any other action is ignored.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				getSafeCacheFileDir();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				getSafeCacheFileDir();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
				getSafeCacheFileDir();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
				getSafeCacheFileDir();
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
				getSafeCacheFileDir();
			}
		}
	}

}
