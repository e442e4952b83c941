/*
 * Talks to the home-screen launcher in two independent ways: a query on the launcher's favorites
 * content provider, matched on its title column, to learn whether a shortcut named after the app
 * exists, and an INSTALL_SHORTCUT broadcast carrying a name, an icon resource and a launch intent
 * to ask for a new one. The check matches only the app_name string, so it finds a shortcut only if
 * addShortCut was given that same name.
 */
package com.pelvolin.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.pelvolin.mama.R;

/**
 * Home-screen shortcut: asks the launcher whether one with the app's name exists, and asks it to
 * add one that opens the given activity as the launcher would.
 */
public class ShortCutUtils {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String FAVORITES_URI = "content://com.android.launcher2.settings/favorites?notify=true";

	private static ShortCutUtils mUtil;

	public static ShortCutUtils getInstance() {
		if (mUtil == null) {
			mUtil = new ShortCutUtils();
		}
		return mUtil;
	}

	/**
	 * True only when the launcher answers and lists a shortcut titled with the app name. A
	 * launcher that does not share its list counts as no shortcut.
	 */
	public boolean hasShortcut(Context context) {
		boolean isInstallShortcut = false;
		Cursor c = null;
		try {
			// The selection "title=?" with app_name as its argument lets the provider do the
			// matching; a null cursor and any exception the query throws both leave the result
			// false.
			c = context.getContentResolver().query(Uri.parse(FAVORITES_URI), new String[] { "title" },
					"title=?", new String[] { context.getString(R.string.app_name) }, null);
			if (c != null && c.getCount() > 0) {
				isInstallShortcut = true;
			}
		} catch (Exception e) {
			JPLog.i("ShortCutUtils", "hasShortcut query failed: " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return isInstallShortcut;
	}

	/**
	 * 添加桌面快捷方式
	 * @param name 快捷方式名称
	 * @param iconRes 图标
	 * @param cls 点击打开的Activity
	 */
	public void addShortCut(Context context, String name, int iconRes, Class<?> cls) {
		// The launch intent copies what a launcher tap sends, MAIN with LAUNCHER on the given
		// activity; NEW_TASK is needed because the launcher starts it from outside the app, and
		// RESET_TASK_IF_NEEDED lets an existing task be reset as a launcher start would.
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setComponent(new ComponentName(context, cls));
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// The icon is sent as a resource reference tied to this package, not as a bitmap, so the
		// launcher loads it from the app's resources.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconRes);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		context.sendBroadcast(shortcut);
	}
}
