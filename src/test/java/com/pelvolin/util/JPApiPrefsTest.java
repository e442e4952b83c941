/*
 * Checks that resetData clears both the app ticks stored in ConfigPrefs and the per-activity
 * guided flags kept by JPApiPrefs.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPApiPrefsTest {

	@Test
	public void resetDataDropsTheTicksAndTheShownGuides() {
		Context context = RuntimeEnvironment.getApplication();
		JPApiPrefs prefs = JPApiPrefs.getInstance(context);
		ConfigPrefs.getInstance(context).saveAppTicks("tk-old");
		// Marks one activity name as guided, so that the reset has a flag to clear.
		prefs.setIsGuided("com.pelvolin.ui.JPMainActivity");

		prefs.resetData();
		assertNull(ConfigPrefs.getInstance(context).getAppTicks());
		assertFalse(prefs.activityIsGuided("com.pelvolin.ui.JPMainActivity"));
	}
}
