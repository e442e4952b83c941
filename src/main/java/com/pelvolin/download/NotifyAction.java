/*
 * Shows the status of one app download in a single notification, using the app's display name as
 * tag and id 0, so each post replaces the last one in place. Callers call startDownload, then
 * updateProgress as the percentage rises, then either downloadFailed or finishDownload, which
 * removes the notification and starts installation. The same Notification object is changed and
 * posted again each time.
 */
package com.pelvolin.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.pelvolin.bean.JPRecommendApp;
import com.pelvolin.mama.R;
import com.pelvolin.util.JPUtils;

public class NotifyAction {
	/** 用于在所有activity提示信息 */
	private NotificationManager notificationManager;
	private Notification notification;
	private Activity mActivity;
	private PendingIntent pendingIntent;
	private JPRecommendApp mAppInfo;
	private Intent mIntent;

	/**
	 * Highest percentage already shown; starts at 0.
	 */
	int mProgress = 0;

	public NotifyAction(Activity activity, JPRecommendApp info, Intent intent) {
		mActivity = activity;
		mAppInfo = info;

		notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
		// notification表示一个通知 新建一个实例
		notification = new Notification();
		mIntent = intent;

	}

	private void noticeMsg() {
		if (notification != null)
			notificationManager.notify(mAppInfo.getDisplayname(), 0, notification);
	}

	private void cancelNotification() {
		notificationManager.cancel(mAppInfo.getDisplayname(), 0);
	}

	/**
	 * @param autocancel
	 *            为true 表示 点击notification 时打开 mIntent
	 */
	private void setContent(String title, String text, boolean autocancel) {
		if (autocancel) {
			pendingIntent = PendingIntent.getActivity(mActivity, 0, mIntent, 0);
		} else
			pendingIntent = PendingIntent.getActivity(mActivity, 0, new Intent(), 0);
		notification.setLatestEventInfo(mActivity, title, text, pendingIntent);
	}

	public void downloadFailed() {
		notification.icon = R.drawable.pelvolin_icon;
		// Auto-cancel lets the user dismiss the failure notice by tapping it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		setContent(mAppInfo.getDisplayname(), "下载失败！", false);
		noticeMsg();
	}

	public void finishDownload() {
		notification.icon = R.drawable.pelvolin_icon;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = "";
		// Removes the progress notification before handing the file to installApk under the
		// display name.
		cancelNotification();
		JPUtils.getInstance().installApk(mActivity, mAppInfo.getDisplayname());
	}

	public void startDownload() {
		notification.icon = R.drawable.pelvolin_icon;
		// No-clear stops the user from swiping the progress notification away while the download
		// runs.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.tickerText = "正在下载:" + mAppInfo.getDisplayname();
		setContent(mAppInfo.getDisplayname(), "正在下载！ 已完成0%", false);
		noticeMsg();
	}

	public void updateProgress(int rate) {
		// Posts again only when the percentage rises, so repeated or lower values from the
		// download loop cause no update. A value of 0 is never posted here, since startDownload
		// already shows 0%.
		if (rate > mProgress) {
			mProgress = rate;
			notification.icon = R.drawable.pelvolin_icon;
			notification.flags = Notification.FLAG_NO_CLEAR;
			setContent(mAppInfo.getDisplayname(), "正在下载！ 已完成" + rate + "%", false);
			noticeMsg();
		}
	}
}
