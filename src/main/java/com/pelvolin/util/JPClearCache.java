/*
 * Shows and clears cached data for the app. getpkginfo asks PackageManager, through a reflected
 * method, for a package's sizes, and the formatted cache size is written into the given TextView.
 * clearData shows a spinner and, on a worker thread, runs a storage-free request, deletes the
 * WebView databases and empties both ImageLoader caches. It then dismisses the spinner and shows a
 * toast. Both paths end in mHandler, so the view and dialog changes run on the thread that created
 * this object.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Method;

public class JPClearCache {
	private static final int CLEAR_DATA_HANDLE = 12;
	private static final int SET_DATANUM_HANDLE = 13;
	private static final String ATTR_PACKAGE_STATS = "PackageStats";
	private Activity activity;
	private ProgressDialog clearBar;
	private TextView clearData;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public JPClearCache(Activity mContext, TextView text) {
		this.activity = mContext;
		this.clearData = text;
		this.clearBar = new ProgressDialog(mContext);
		clearBar.setMessage("清理中...");
		clearBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	/**
	 * 获取应用程序缓存信息
	 */
	public void getpkginfo(String pkgName) {
		PackageManager pm = activity.getPackageManager();
		try {
			// getPackageSizeInfo is not public API, so it is looked up by reflection. Any failure
			// is swallowed, and the TextView then keeps its current text.
			Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
		} catch (Exception e) {
		}
	}

	/**
	 * 清除手机所有的应用程序缓存 webview/webviewCache、imageLoaderCache
	 */
	public void clearData() {
		clearBar.show();
		new Thread() {
			public void run() {
				// 请求释放存储空间以清除所有应用的缓存
				PackageManager pm = activity.getPackageManager();
				try {
					Method freeStorageAndNotify = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
					// Requests that the data partition's total size minus one byte be freed. The
					// observer ignores the result, and a reflection failure only skips this step,
					// so the local cleanup below still runs.
					freeStorageAndNotify.invoke(pm, getEnvironmentSize() - 1, new IPackageDataObserver.Stub() {
						@Override
						public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
						}
					});
				} catch (Exception e) {
				}
				activity.deleteDatabase("webview.db");
				activity.deleteDatabase("webviewCache.db");
				imageLoader.clearDiscCache();
				imageLoader.clearMemoryCache();
				cleared();
			}
		}.start();
	}

	/**
	 * Sends CLEAR_DATA_HANDLE so the spinner dismissal and the toast run on mHandler's thread
	 * rather than on the worker.
	 */
	private void cleared() {
		new Thread() {
			public void run() {
				Message message = mHandler.obtainMessage(CLEAR_DATA_HANDLE);
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 格式化显示缓存大小
	 * @param fileS
	 * @return
	 */
	public static String formatFileSize(long fileS) {
		// Thresholds are 2^30, 2^20 and 2^10 bytes. The quotient is padded with "000" and cut two
		// characters after the decimal point, which truncates rather than rounds. For example,
		// 1536 gives 1.5, then "1.5000", then "1.50KB"; 500 gives "500B".
		String fileSizeString;
		if (fileS >= 1073741824) {
			int index = String.valueOf(fileS / 1073741824F).indexOf(".");
			fileSizeString = String.valueOf(fileS / 1073741824F) + "000";
			fileSizeString = fileSizeString.substring(0, index + 3) + "GB";
		} else if (fileS >= 1048576) {
			int index = String.valueOf(fileS / 1048576F).indexOf(".");
			fileSizeString = String.valueOf(fileS / 1048576F) + "000";
			fileSizeString = fileSizeString.substring(0, index + 3) + "MB";
		} else if (fileS >= 1024) {
			int index = String.valueOf(fileS / 1024F).indexOf(".");
			fileSizeString = String.valueOf(fileS / 1024F) + "000";
			fileSizeString = fileSizeString.substring(0, index + 3) + "KB";
		} else if (fileS < 1024) {
			fileSizeString = Long.toString(fileS) + "B";
		} else {
			fileSizeString = null;
		}
		return fileSizeString;
	}

	private long getEnvironmentSize() {
		// Total bytes on the data partition (block count times block size), or 0 when no directory
		// is returned.
		File path = Environment.getDataDirectory();
		long size = 0;
		if (path != null) {
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			size = blockCount * blockSize;
		}
		return size;
	}

	/**
	 * Called back by the package manager off the UI thread; it only forwards the stats in a Bundle
	 * to mHandler.
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			Message msg = mHandler.obtainMessage(SET_DATANUM_HANDLE);
			Bundle data = new Bundle();
			data.putParcelable(ATTR_PACKAGE_STATS, pStats);
			msg.setData(data);
			mHandler.sendMessage(msg);

		}
	}

	/**
	 * Created during construction and bound to the constructing thread's Looper, so the
	 * constructor must run on a thread that has one, normally the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CLEAR_DATA_HANDLE) {
				// The dialog and label are touched only while the activity is alive; the toast is
				// shown either way.
				if (activity != null && !activity.isFinishing()) {
					clearBar.dismiss();
					if (clearData != null) {
						clearData.setText("");
					}
				}
				JPUtils.getInstance().showShort("缓存清除完毕！", activity);
			} else if (msg.what == SET_DATANUM_HANDLE) {
				PackageStats newPs = msg.getData().getParcelable(ATTR_PACKAGE_STATS);
				long cacheSize;
				// Missing stats count as zero, which blanks the label instead of showing "0B".
				if (newPs != null) {
					cacheSize = newPs.cacheSize;
				} else {
					cacheSize = 0;
				}
				if (cacheSize > 0) {
					if (clearData != null) {
						clearData.setText(formatFileSize(newPs.cacheSize));
					}
				} else {
					if (clearData != null) {
						clearData.setText("");
					}
				}
			}
		}
	};
}
