/*
 * Favourite goods are stored as ids each followed by a comma. Deleting "12" must remove only that
 * whole id, so "312" survives and the list becomes "312,5,".
 */
package com.pelvolin.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPGoodsPrefsTest {

	@Test
	public void deletingAnIdKeepsLongerIdsEndingWithIt() {
		JPGoodsPrefs prefs = new JPGoodsPrefs(RuntimeEnvironment.getApplication());
		prefs.putAllFavorGoodsIds("312,12,5,");

		prefs.deleteGoodsIdFromFavor("12");
		assertEquals("312,5,", prefs.getFavorGoodsId());
	}
}
