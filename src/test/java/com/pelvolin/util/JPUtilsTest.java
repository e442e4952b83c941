/*
 * Covers two JPUtils helpers: network type detection through the active NetworkInfo, and the
 * detection and weighted length of Chinese text in names.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JPUtilsTest {

	@Test
	public void wifiIsReportedOnlyOnWifi() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The two network infos differ only in type, mobile or wifi, so only the type can decide
		// the result.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(JPUtils.getInstance().isWifiEnable(context));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(JPUtils.getInstance().isWifiEnable(context));
	}

	@Test
	public void onlyChineseCharactersCountAsChinese() {
		JPUtils utils = JPUtils.getInstance();
		assertTrue(utils.isContainChinese("妈妈b"));
		assertFalse(utils.isContainChinese("mama"));
		// Each Chinese character weighs 2, each other character 1: "mama" is 4 long.
		assertTrue(utils.nameInputLength("mama", 4, 4));
		// Both calls pass with the same limits, so two Chinese characters weigh as much as four
		// Latin ones.
		assertTrue(utils.nameInputLength("妈妈", 4, 4));
	}
}
