/*
 * Binding to the main looper lets the download thread send messages while every NotifyAction call
 * runs on the UI thread. Message codes other than the three download codes are ignored.
 */
package com.pelvolin.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives FileDownload's messages on the main thread and shows them in the download
 * notification: progress (arg1 = percent), finish (install), failure.
 */
public class DownloadHandler extends Handler {

	private NotifyAction mNotifyAction;

	public DownloadHandler(NotifyAction notifyAction) {
		// The main looper is used no matter which thread builds the handler, so a handler built on
		// a worker thread still delivers on the UI thread.
		super(Looper.getMainLooper());
		mNotifyAction = notifyAction;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case FileDownload.DOWNLOAD_PROGRESS:
			mNotifyAction.updateProgress(msg.arg1);
			break;
		case FileDownload.DOWNLOAD_SUCCESS:
			mNotifyAction.finishDownload();
			break;
		case FileDownload.DOWNLOAD_FAILED:
			mNotifyAction.downloadFailed();
			break;
		default:
			break;
		}
	}
}
