/*
 * Checks that TaoBaoConfigUtil rebuilds its app jump link for every item it is shown, rather than
 * keeping the first one.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelvolin.bean.JPGoodsBean3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaoBaoConfigUtilTest {

	@Test
	public void aSecondItemJumpsToItsOwnLink() {
		Context context = RuntimeEnvironment.getApplication();
		// Installs a package with this name, so the utility treats the shopping app as present and
		// builds an app-scheme link.
		PackageInfo taobao = new PackageInfo();
		taobao.packageName = "com.taobao.taobao";
		shadowOf(context.getPackageManager()).installPackage(taobao);
		TaoBaoConfigUtil config = new TaoBaoConfigUtil(context);
		config.setSite(true);

		config.showJumpBtn(goods("http://item.taobao.com/item.htm?id=1"), null, true, false);
		config.showJumpBtn(goods("http://item.taobao.com/item.htm?id=2"), null, true, false);
		// The second item's link replaces the first one's, with its http scheme swapped for the
		// app scheme.
		assertEquals("taobao://item.taobao.com/item.htm?id=2", config.tbAppUrl);
	}

	/**
	 * Sets only the item URL, the one field these jumps read.
	 */
	private JPGoodsBean3 goods(String taoUrl) {
		JPGoodsBean3 goods = new JPGoodsBean3();
		goods.setTao_url(taoUrl);
		return goods;
	}
}
