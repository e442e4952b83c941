/*
 * Starts the application as declared in the manifest and opens the splash screen, checking that
 * JPAPP has set its static context and a session id beginning with "t", and that JPWelcomeActivity
 * shows its image and can read the app name.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;


import com.pelvolin.mama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndSplashOpens() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof JPAPP);
		assertNotNull(JPAPP.context);
		assertTrue(JPAPP.sSid.startsWith("t"));

		// setup() takes the activity through create, start and resume, so the layout has been
		// inflated and the image set.
		JPWelcomeActivity splash = Robolectric.buildActivity(JPWelcomeActivity.class).setup().get();
		ImageView welcome = (ImageView) splash.findViewById(R.id.jp_welcome_iv);
		assertNotNull(welcome.getDrawable());
		assertEquals(JPAPP.context.getString(R.string.app_name), splash.getString(R.string.app_name));
	}
}
