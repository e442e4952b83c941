/*
 * Runs JPVersionCheckUtil against ShopServer through each update path: the automatic check with a
 * notification download, the manual check behind a traffic warning, and the forced update with an
 * in-app progress dialog. It also covers downloads that fail. Dialogs and notifications are read
 * from Robolectric shadows. Downloads run on other threads, so the tests poll with Waits.until, or
 * step the main looper one task at a time. A finished download must start an install intent for
 * the APK file, whose bytes match the server's file.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.Waits;
import com.pelvolin.download.FileDownload;
import com.pelvolin.mama.R;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.manager.BaseFragmentActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPVersionCheckUtilTest {

	/**
	 * The link that the server serves in full and that the update dialogs point to.
	 */
	private static final String LINK = "http://img.shop.example/download/sprout-3.2.0.apk";
	/** Nothing listens on port 81: the download fails with an IOException. */
	private static final String DEAD_LINK = "http://img.shop.example:81/download/sprout-3.2.0.apk";
	/** The server answers 404: no such file. */
	private static final String MISSING_LINK = "http://img.shop.example/download/sprout-0.0.0.apk";

	private Activity activity;
	private NotificationManager nm;
	/**
	 * The download target, named after the app inside JPAPP.loadApkPath.
	 */
	private File apk;

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		apk = new File(JPAPP.loadApkPath, activity.getString(R.string.app_name) + ".apk");
		// Deleted before each test, so the byte comparison always reads a file this test
		// downloaded.
		apk.delete();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.title)).getText().toString();
	}

	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static void click(Dialog d, int button) {
		((Button) d.findViewById(button)).performClick();
	}

	private void assertInstalled() throws Exception {
		// The install starts from the download's completion, not from the test thread, so the test
		// waits for it.
		Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved APK must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/download/sprout-3.2.0.apk")),
				Files.readAllBytes(apk.toPath()));
	}

	/** Automatic check: the update dialog, then the download in the notification bar, then install. */
	@Test
	public void automaticCheckShowsDialogThenDownloadsInNotification() throws Exception {
		// Passing false runs the automatic check.
		new JPVersionCheckUtil(activity).checkVerData(false);
		Waits.until(() -> dialog() != null && dialog().isShowing());
		// The dialog title carries the version number the server reported.
		assertEquals("新版本V3.2.0", title(dialog()));
		assertEquals(1, JPApiPrefs.getInstance(activity).getVersionStatus());

		click(dialog(), R.id.positiveButton);
		// The download notification is tagged with the app name and uses id 0.
		Notification progress = shadowOf(nm).getNotification(activity.getString(R.string.app_name), 0);
		assertEquals("正在下载:" + activity.getString(R.string.app_name), progress.tickerText);
		assertEquals("正在下载！ 已完成0%", text(progress));
		// one message at a time: the progress reaches the notification before the finish removes it
		for (long end = System.currentTimeMillis() + 10000; !"正在下载！ 已完成100%".equals(text(progress)); Thread.sleep(5)) {
			assertTrue(System.currentTimeMillis() < end);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// Reaching 100% alone does not start the install.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		assertInstalled();
		// The progress notification is removed once the install starts.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** Manual check from settings on a mobile network: the traffic warning, then the notification download. */
	@Test
	public void manualCheckDownloadsAfterTrafficWarning() throws Exception {
		// Passing true runs the manual check, which warns about traffic first.
		new JPVersionCheckUtil(activity).checkVerData(true);
		Waits.until(() -> dialog() != null && dialog().isShowing());
		assertEquals(activity.getString(R.string.notice_title_notice), title(dialog()));

		click(dialog(), R.id.positiveButton);
		assertNotNull(shadowOf(nm).getNotification(activity.getString(R.string.app_name), 0));
		assertInstalled();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** Forced update: no way around the dialog; the in-app download shows progress, installs and exits. */
	@Test
	public void forcedUpdateDownloadsInAppInstallsAndExits() throws Exception {
		// With these arguments the update cannot be skipped: the dialog is not cancelable, and its
		// negative button exits instead.
		new JPVersionCheckUtil(activity).updateVersion(LINK, "3.2.0", "log", 1, false);
		Dialog update = dialog();
		assertFalse(shadowOf(update).isCancelable());
		assertEquals("退出", ((Button) update.findViewById(R.id.negativeButton)).getText().toString());

		click(update, R.id.positiveButton);
		Dialog progress = dialog();
		assertEquals("正在下载", title(progress));
		// Kept so that the final progress can still be read after the dialog closes.
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.dialog_probar);
		assertInstalled();
		Waits.until(() -> !progress.isShowing());
		assertEquals(100, bar.getProgress());
		// The exit broadcast is the first broadcast the application sends in this test.
		assertEquals(BaseFragmentActivity.ACTION_EXIT,
				shadowOf(JPAPP.getInstance()).getBroadcastIntents().get(0).getAction());
		// The forced path never uses the notification bar.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** A download that fails ends the notification (failure shown) and closes the progress dialog. */
	@Test
	public void failedDownloadEndsNotificationAndDialog() throws Exception {
		JPVersionCheckUtil util = new JPVersionCheckUtil(activity);
		util.downNoitifaction(DEAD_LINK, "手机淘宝");
		Waits.until(() -> "下载失败！".equals(text(shadowOf(nm).getNotification("手机淘宝", 0))));
		// A failed download leaves only the auto-cancel flag set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(nm).getNotification("手机淘宝", 0).flags);

		// The same dead link in the progress dialog ends with the dialog closed and nothing
		// started.
		util.showDownloadProgressDialog(DEAD_LINK, "手机淘宝");
		Dialog progress = dialog();
		assertTrue(progress.isShowing());
		Waits.until(() -> !progress.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * A missing file (404), a link without a host (the client refuses it) or a dead link ends as a
	 * failure everywhere: the notification, the progress dialog without installing, downApk's handler.
	 */
	@Test
	public void missingFileOrBadLinkFailsEverywhere() throws Exception {
		JPVersionCheckUtil util = new JPVersionCheckUtil(activity);
		String[] links = { MISSING_LINK, "http:///download/sprout-3.2.0.apk" };
		for (int i = 0; i < links.length; i++) {
			// A separate name for each link gives each notification its own tag, so every wait
			// reads only its own download.
			String name = "app" + i;
			util.downNoitifaction(links[i], name);
			Waits.until(() -> "下载失败！".equals(text(shadowOf(nm).getNotification(name, 0))));
			util.showDownloadProgressDialog(links[i], name);
			Dialog progress = dialog();
			Waits.until(() -> !progress.isShowing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}

		// A thread-safe list, because the handler adds to it while the waiting lambda reads it.
		List<Integer> what = new CopyOnWriteArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		util.downApk(activity, handler, MISSING_LINK);
		util.downApk(activity, handler, DEAD_LINK);
		Waits.until(() -> what.size() == 2);
		// Both the 404 and the refused connection report DOWNLOAD_FAILED; their order is not
		// checked, since the two values are the same.
		assertEquals(Arrays.asList(FileDownload.DOWNLOAD_FAILED, FileDownload.DOWNLOAD_FAILED), what);
	}
}
