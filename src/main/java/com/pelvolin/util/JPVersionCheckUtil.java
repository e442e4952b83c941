/*
 * Checks a server for a newer app version and downloads the APK in one of two ways. checkVerData
 * posts a request, reads status, update and force from the reply and hands them to updateVersion.
 * updateVersion either opens the version dialog (initData) or goes straight to a notification-bar
 * download. A forced update from that dialog runs downFile on a worker thread instead; downFile
 * reports to the handler through down(), and the handler drives the progress bar, closes the
 * dialog and installs. The fields pbar, mCustomDialog, apkName, forceUpdate and isDismissUpdate
 * are shared between the UI thread and that worker thread, so a download dialog must be built
 * before downFile runs.
 */
package com.pelvolin.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.client.JsonParser;
import com.pelvolin.download.DownloadHandler;
import com.pelvolin.download.FileDownload;
import com.pelvolin.download.NotifyAction;
import com.pelvolin.mama.R;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.AjaxCallBackProxy;
import com.pelvolin.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 检测新版本、以及下载更新
 */
public class JPVersionCheckUtil {
	
	/**
	 * Used for view lookup, dialogs, preferences, toasts and the finishing check; every dialog
	 * path returns early if it is finishing.
	 */
	private Activity activity;
	/** 下载取消标识 **/
	private volatile boolean isDismissUpdate = false;
	
	/** 软件更新对话框 **/
	private CustomDialog mCustomDialog;
	// 是否强制更新 1 强制更新
	private int forceUpdate;

	/**
	 * The handler field is created with the object, so construct this on a thread with a Looper,
	 * normally the main thread.
	 */
	public JPVersionCheckUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 发起版本检测请求
	 * 
	 * @param isShow
	 *            true 有提示信息
	 */
	public void checkVerData(boolean isShow) {
		View loadView = null;
		if(isShow){
			// Only a visible check passes the loading view to the proxy; a silent check passes
			// null.
			loadView = activity.findViewById(R.id.loading);
		}
		HttpClientRequest request = HttpClientParam.getInstance(activity)
				.getCommonRequest();
		request.request("setting/version/check", new AjaxCallBackProxy<String>(loadView, true) {
					@Override
					public void onSuccess(String t) {
						loadSuccessed();
						JPLog.i("", "version/check t= " + t);
						if (!TextUtils.isEmpty(t)) {
							Map<String, Object> parseVersionCheck = JsonParser
									.parseVersionCheck(t);
							// An empty map means the reply could not be parsed, so nothing else is
							// read.
							if (parseVersionCheck.size() == 0) {
								return;
							}
							String code = (String) parseVersionCheck.get("code");
							HashMap<String, Object> dataMap = (HashMap<String, Object>) parseVersionCheck
									.get("data");
							if (Cons.CODE_SUCCESS.equals(code)) {
								// The status is saved to preferences before it is acted on, so it
								// is recorded even when no prompt follows.
								int status = (Integer) dataMap.get("status");
								JPApiPrefs.getInstance(activity).setVersionStatus(
										status);
								// Status 1 means the reply carries version data; any other status
								// is "no update", which only a visible check reports with a toast.
								if (status == 1) {
									String version = (String) dataMap
											.get("version");
									String log = (String) dataMap.get("log");
									String link = (String) dataMap.get("link");
									int update_status = (Integer) dataMap
											.get("update");
									int forceUpdate = (Integer) dataMap
											.get("force");
									// The server's update flag 1 always prompts; without it, only
									// a user-started check (isShow true) goes on.
									if (update_status == 1) {
										// 1 检测到更新
										updateVersion(link, version, log,
												forceUpdate,isShow);
									}else if(isShow){
										// Passing isShow as showToast changes the path: true skips
										// the version dialog and goes to the network prompt or
										// direct download.
										updateVersion(link, version, log,
												forceUpdate,isShow);
									} // end if
								} else {
									// 无更新
									if(isShow)
									JPUtils.getInstance().showShort("当前为最新版本", activity);
								} // end if
							} // end if
						} // end if
					}
					@Override
					public void loadFailed(String message,
							android.view.View.OnClickListener action, int which) {
						JPLog.e("", "message =" + message);
						loadSuccessed();
					}
				});
	}

	/**
	 * Wifi状态 点击更新提示直接更新 其他网络功能提示
	 *  @param link 下载地址
		 * @param version 版本号
		 * @param log 内容
		 * @param forced 是否强制更新
	 */
	public void updateVersion(final String link, String version, String log,
			final int forced,boolean showToast) {
		// Returns silently on an empty link, a finishing activity or no network, so the caller
		// gets no feedback.
		if (TextUtils.isEmpty(link) || activity.isFinishing())
			return;
		if(!JPUtils.getInstance().isNetWorkAvailable(activity))return;
		//如果需要更新提示，并且不是Wifi网络更新给出提示
		if (!showToast) {
			// A background check shows the full version dialog with its changelog and force rules.
			initData(link, version, log, forced);
		} else {
			// On 2G/3G the user confirms data use first; "later" does nothing and a touch outside
			// dismisses the prompt.
			if (JPUtils.getInstance().is2Or3GNet(activity)) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						activity);
				builder.setIcon(R.drawable.dialog_notice_icon)
						.setTitle(R.string.notice_title_notice)
						.setMessage("你当前正处于3G/2G网络状态\n现在下载更新会消耗你的流量")
						.setMessageGravity(Gravity.LEFT)
						.setNegativeButton(
								"稍候提醒",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

									}
								})
						.setPositiveButton(
								"现在更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										downNoitifaction(link);
									}
								});
				CustomDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
			}else{
				// On other networks the notification download starts with no prompt.
				downNoitifaction(link);
			}
		}
	}

	/**
	 * 通知栏通知下载 
	 */
	private void downNoitifaction(final String link) {
		// Downloads under the app's own display name, which also selects the install intent;
		// FileDownload does the transfer and reports through DownloadHandler to the NotifyAction
		// notification.
		JPUtils.getInstance().showShort("更新版本中...", activity);
		FileDownload loadTask = new FileDownload(activity);
		JPRecommendApp newModel = new JPRecommendApp();
		newModel.setDisplayname(activity.getResources().getString(
				R.string.app_name));
		NotifyAction nf = new NotifyAction(activity, newModel, JPUtils
				.getInstance().getInstallIntent(newModel.getDisplayname()));
		nf.startDownload();
		loadTask.down(link, newModel.getDisplayname(), new DownloadHandler(nf));
	}

	/**
	 * 通知栏通知下载指定应用
	 * 
	 * @param link
	 * @param apkname
	 */
	public void downNoitifaction(final String link, String apkname) {
		FileDownload loadTask = new FileDownload(activity);
		JPRecommendApp newModel = new JPRecommendApp();
		// A null or empty name only shows a toast; no download starts.
		if (apkname == null || "".equals(apkname)) {
			JPUtils.getInstance().showShort("appname不能为空", activity);
		} else {
			newModel.setDisplayname(apkname);
			NotifyAction nf = new NotifyAction(activity, newModel,
					JPUtils.getInstance().getInstallIntent(
							newModel.getDisplayname()));
			nf.startDownload();
			loadTask.down(link, newModel.getDisplayname(),
					new DownloadHandler(nf));
        }
	}
	
	/**
	 * Set each time a download dialog is inflated; the handler updates it if present.
	 */
	private ProgressBar pbar;
	/** 下载安装标识 **/
	private final int MSG_DOWNLOAD_CANCEL = 0;
	/**
	 * These what-codes are only read by the handler below, which lets COMPLETE fall into CANCEL.
	 */
	private final int MSG_DOWNLOAD_COMPLETE = 1;
	private final int MSG_DOWNLAOD_LOADING = 2;
	
	/**
	 * 初始化数据
	 */
	private void initData(final String link, final String lastVersion,
			final String log, final int force) {
		// Stored before the dialog is built because the negative label, the cancelable flag and
		// update() all read the field.
		this.forceUpdate = force;
		// 显示版本升级 Dialog
		if (TextUtils.isEmpty(link)||activity.isFinishing())
			return;
		CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(activity);
		dialogBuilder.setIcon(R.drawable.update_icon);// 更新图标
		dialogBuilder.setTitle("新版本V" + lastVersion)
				.setMessage(log)
				.setMessageGravity(Gravity.LEFT)
				.setPositiveButton("升级",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,
									int i) {
								// A non-forced upgrade runs in the notification bar; a forced one
								// downloads inside a progress dialog so the user stays on it.
								if (force != 1) {
									downNoitifaction(link);
								} else {
									View view = LayoutInflater.from(activity)
											.inflate(R.layout.dialog_progress,
													null);
									pbar = (ProgressBar) view
											.findViewById(R.id.dialog_probar);
									// 加载进度更新
									CustomDialog.Builder builder = new CustomDialog.Builder(
											activity);
									builder.setIcon(R.drawable.update_icon);// 更新图标
									builder.setTitle("正在下载");
									builder.setView(view);
									builder.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Only raises the flag; the download loop sees it
													// after its next buffer write and stops there.
													isDismissUpdate = true;
												}
											});
									// The dialog must exist before downFile, which shows it at
									// once.
									mCustomDialog = builder.create();
									downFile(
											link,
											JPUtils.getInstance().getAppName(
													activity));
								}
							}

						});
		// A forced update offers "exit", which closes the app; otherwise the button only
		// dismisses.
		dialogBuilder.setNegativeButton(forceUpdate == 1 ? "退出" : "稍候提醒",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (force == 1) {
							JPAPP.getInstance().exit();
						}
					}
				});
		// Blocks back-button dismissal so a forced update can only be accepted or the app exited.
		if (forceUpdate == 1) {
			dialogBuilder.setCancelable(false);
		}

		dialogBuilder.create().show();
	}

	private String apkName;

	/**
	 * Runs on the thread that built this object, so the progress bar and dialogs are updated
	 * there, not on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// COMPLETE starts installation, then falls into CANCEL so the progress dialog is also
			// closed.
			case MSG_DOWNLOAD_COMPLETE:
				update();
			case MSG_DOWNLOAD_CANCEL:
				if (mCustomDialog != null)
					mCustomDialog.cancel();
				break;
			// arg1 carries the 0 to 100 percentage set in downFile.
			case MSG_DOWNLAOD_LOADING:
				if (pbar != null)
					pbar.setProgress(msg.arg1);
			default:
				break;
			}
		}
	};

	/**
	 * @param url
	 *            文件下载路径
	 * @param apkName
	 *            存储文件的名字
	 */
	private void downFile(final String url, String apkName) {
		JPLog.i("", "downFile url = " + url);
		// Kept in a field because update() installs by this name after the worker thread finishes.
		this.apkName = apkName;
		// Requires mCustomDialog to have been created by initData or showDownloadProgressDialog.
		mCustomDialog.show();
		new Thread() {
			public void run() {
				HttpClient client = getThreadSafeClient();
				HttpGet get = null;
				try {
					if (url != null && !url.equals(""))
						get = new HttpGet(url);
				} catch (NullPointerException e) {
					// 异常情况 路径为空
					down(MSG_DOWNLOAD_CANCEL);
					return;
				}
				HttpParams params = client.getParams();
				// Allows 60 seconds to connect and 90 seconds between reads.
				HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
				HttpConnectionParams.setSoTimeout(params, 90 * 1000);
				HttpResponse response;
				int count = 0;
				byte[] buf = new byte[1024];
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					// A non-200 status or a missing body ends as a cancel, which closes the dialog
					// without installing.
					if (is != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						boolean isHasSDCard = JPUtils.getInstance()
								.hasSDCard();
						if (!isHasSDCard) {
							down(MSG_DOWNLOAD_CANCEL);
							return;
						}
						File dirF = new File(JPAPP.loadApkPath);
						if (!dirF.exists())
							dirF.mkdirs();
						// The file is named apkName plus ".apk" in loadApkPath, and an earlier
						// copy is deleted so bytes are never appended to an old file.
						File apkF = new File(JPAPP.loadApkPath, apkName
								+ ".apk");
						if (apkF.exists()) {
							apkF.delete();
						}
						fileOutputStream = new FileOutputStream(
								apkF);
						int ch = -2;
						while ((ch = is.read(buf)) != -1) {
							count += ch;
							// The percentage comes from bytes so far over Content-Length, for
							// example 512000 of 1024000 gives 50.
							int progress = (int) (((float) count / length) * 100);
							Message msg = handler
									.obtainMessage(MSG_DOWNLAOD_LOADING);
							msg.arg1 = progress;
							handler.sendMessage(msg);
							fileOutputStream.write(buf, 0, ch);
							// The cancel flag is polled once per 1024-byte buffer, after that
							// buffer is written, so a partial file stays on disk.
							if (isDismissUpdate) {
								down(MSG_DOWNLOAD_CANCEL);
								if (fileOutputStream != null) {
									fileOutputStream.flush();
									fileOutputStream.close();
								}
								return;
							}
						}
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
						// Sent only after the stream is flushed and closed, so the installer sees
						// a complete file.
						down(MSG_DOWNLOAD_COMPLETE);
					} else {
						down(MSG_DOWNLOAD_CANCEL);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					down(MSG_DOWNLOAD_CANCEL);
				} catch (IOException e) {
					e.printStackTrace();
					down(MSG_DOWNLOAD_CANCEL);
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
						}
					}
					// 关闭连接，响应的输入流随之关闭（取消时不再读完剩下的内容）
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * 更新
	 */
	private void update() {
		JPUtils.getInstance().installApk(activity, apkName);
		// After the installer is started, a forced update exits the app so the old version cannot
		// keep running.
		if (forceUpdate == 1) {
			JPAPP.getInstance().exit();
		}
	}

	private void down(final int msg) {
		// Clears the cancel flag on every outcome so the next download starts uncancelled.
		isDismissUpdate = false;
		new Thread() {
			public void run() {
				// Posts from a short-lived thread; the handler still runs the message on its own
				// Looper thread.
				Message message = handler.obtainMessage(msg);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Each call builds a new client with default parameters; every caller shuts its connection
	 * manager down in finally.
	 */
	private HttpClient getThreadSafeClient() {
		HttpParams params = new BasicHttpParams();
		return new DefaultHttpClient(params);
	}

	/**
	 * 通过get方式获取文件大小
	 * 
	 * @param mHanlder
	 * @param url
	 */
	public void getApkSize(final Handler mHanlder, final String url) {
		// Reads only the Content-Length of a GET and does not download the body.
		new Thread() {
			public void run() {
				HttpClient client = getThreadSafeClient();
				HttpGet get = new HttpGet(url);
				HttpParams params = client.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
				HttpConnectionParams.setSoTimeout(params, 90 * 1000);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					String size = formatFileSize(length);
					// Success uses what 0 with the size text in obj; any exception sends
					// FileDownload.DOWNLOAD_FAILED.
					Message msg = mHanlder.obtainMessage(0);
					msg.obj = size;
					mHanlder.sendMessage(msg);
				} catch (Exception e) {
					mHanlder.sendEmptyMessage(FileDownload.DOWNLOAD_FAILED);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * @param activity
	 * @param mHandler
	 * @param url
	 */
	public void downApk(final Activity activity, final Handler mHandler,
			final String url) {
		// Unlike downFile, this reports to the caller's handler with FileDownload codes and has no
		// cancel flag or dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = getThreadSafeClient();
				HttpGet get = null;
				try {
					if (url != null && !url.equals(""))
						get = new HttpGet(url);
				} catch (NullPointerException e) {
					return;
				}
				HttpParams params = client.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
				HttpConnectionParams.setSoTimeout(params, 90 * 1000);
				HttpResponse response;
				int count = 0;
				byte[] buf = new byte[1024];
				FileOutputStream fos = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					if (is != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						boolean isHasSDCard = JPUtils.getInstance()
								.hasSDCard();
						// Without an SD card the folder is not created, but the write is still
						// attempted; if it fails, the IOException branch reports DOWNLOAD_FAILED.
						if (isHasSDCard) {
							File dirF = new File(JPAPP.loadApkPath);
							if (!dirF.exists())
								dirF.mkdirs();
						}
						// Always saves under the fixed name "Pelvolin.apk", replacing any earlier
						// file.
						File saveF = new File(JPAPP.loadApkPath, "Pelvolin.apk");
						if (saveF.exists()) {
							saveF.delete();
						}
						fos = new FileOutputStream(saveF);
						int ch = -2;
						while ((ch = is.read(buf)) != -1) {
							count += ch;
							// Progress reaches the handler in msg.obj as a boxed Integer, not in
							// arg1 as in downFile.
							int progress = (int) (((float) count / length) * 100);
							sendMsg(mHandler, FileDownload.DOWNLOAD_PROGRESS, progress);
							fos.write(buf, 0, ch);
						}
						if (fos != null) {
							fos.flush();
							fos.close();
						}
						// Success is reported as progress 100 only after the file is flushed and
						// closed.
						sendMsg(mHandler, FileDownload.DOWNLOAD_SUCCESS, 100);
					} else {
						sendMsg(mHandler, FileDownload.DOWNLOAD_FAILED, 0);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(mHandler, FileDownload.DOWNLOAD_FAILED, 0);
				} catch (IOException e) {
					e.printStackTrace();
					sendMsg(mHandler, FileDownload.DOWNLOAD_FAILED, 0);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * 填充消息
	 * 
	 * @param mHandler
	 * @param flag
	 * @param progress
	 */
	private void sendMsg(final Handler mHandler, final int flag,
			final int progress) {
		// Every call, including each progress step, posts from a new thread.
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage(flag);
				msg.obj = progress;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param fileS
	 * @return
	 */
	private String formatFileSize(long fileS) {
		// Sizes of 1024 and up are cut, not rounded, to two decimals: 1536 gives "1.5" plus "000",
		// the dot is at index 1, substring(0, 4) is "1.50", so the result is "1.50KB".
		String fileSizeString = null;
		int index = 0;
		if (fileS >= 1024 * 1024 * 1024) {
			index = String.valueOf(fileS / (1024 * 1024 * 1024f))
					.indexOf(".");
			fileSizeString = (fileS / (1024 * 1024 * 1024f) + "000")
					.substring(0, index + 3) + "GB";
		} else if (fileS >= 1024 * 1024) {
			index = String.valueOf(fileS / (1024 * 1024f)).indexOf(".");
			fileSizeString = (fileS / (1024 * 1024f) + "000").substring(
					0, index + 3) + "MB";
		} else if (fileS >= 1024) {
			index = String.valueOf(fileS / (1024f)).indexOf(".");
			fileSizeString = (fileS / (1024f) + "000").substring(0,
					index + 3) + "KB";
		} else if (fileS < 1024) {
			// Below 1024 the exact byte count is used, so 0 gives "0B".
			fileSizeString = Long.toString(fileS) + "B";
		}
		return fileSizeString;
	}

	/**
	 * 显示下载详情 title;
	 */
	public void showDownloadProgressDialog(String updateUrl, String appname) {
		// Checks the URL, then the SD card, then the network, and stops at the first failure with
		// a toast.
		if (TextUtils.isEmpty(updateUrl)) {
			JPUtils.getInstance().showShort("下载地址为空，请刷新后再试", activity);
		} else {
			boolean isSdCardReady = JPUtils.getInstance().hasSDCard();
			if (!isSdCardReady) {
				JPUtils.getInstance().showShort("未检测到SD卡，无法下载安装！", activity);
			} else {
				boolean isNetAvail = JPUtils.getInstance().isNetWorkAvailable(
						activity);
				if (!isNetAvail) {
					JPUtils.getInstance().showShort("网络不可用，无法下载安装！", activity);
				} else {
					// 加载进度更新
					View view = LayoutInflater.from(activity).inflate(
							R.layout.dialog_progress, null);
					// Builds the same progress dialog as a forced update but leaves forceUpdate
					// unchanged, so update() exits only if an earlier initData set it to 1.
					pbar = (ProgressBar) view.findViewById(R.id.dialog_probar);
					CustomDialog.Builder builder = new CustomDialog.Builder(
							activity);
					builder.setIcon(R.drawable.update_icon);// 更新图标
					builder.setTitle("正在下载");
					builder.setView(view);
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isDismissUpdate = true;
								}
							});
					mCustomDialog = builder.create();
					// The name given here becomes the saved file name and the name passed to the
					// installer.
					downFile(updateUrl, appname);
				}
			}
		}
	}
}
