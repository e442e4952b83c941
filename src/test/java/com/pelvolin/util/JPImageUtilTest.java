/*
 * Checks that JPImageUtil.bitmapToString returns null when the path decodes to no bitmap.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class JPImageUtilTest {

	@Test
	public void aMissingFileGivesNoString() {
		// As on a device, a file that is not there decodes to no bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		assertNull(JPImageUtil.bitmapToString("/no/such/picture.jpg"));
	}
}
