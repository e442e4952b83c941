/*
 * Runs the splash activity, JPWelcomeActivity, through its first-run, upgrade and second-run
 * branches, and then builds the guide or ad activity from the intent the splash started. Each test
 * first clears the pref and client singletons and then seeds JPApiPrefs and ConfigPrefs so that
 * the splash takes the branch under test. The splash decides on a background thread, so the
 * helpers poll with Waits.until. Each test then reads the started intent from the Robolectric
 * shadow. Effects on the server side are checked by counting the bootstrap statistic batches that
 * ShopServer has stored.
 */
package com.pelvolin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pelvolin.Waits;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.mama.R;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.ShopServer;

/** The start screens: splash, guide and full-screen ad, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * The ad picture URL that a second run must pass on in the act_pic extra and save to external
	 * storage.
	 */
	private static final String AD_PIC = "http://img.shop.example/start-ad.png";

	/**
	 * Looked up again after every singleton reset, so it always refers to the instance that the
	 * splash under test will use.
	 */
	private JPApiPrefs prefs;

	@BeforeClass
	public static void server() {
		// Started once for the whole class; every test here talks to it over HTTP.
		ShopServer.start();
	}

	/**
	 * Tests would share one JPApiPrefs, ConfigPrefs and HttpClientParam without this reset. Every
	 * field whose type is its own declaring class is nulled, so the next getInstance call builds a
	 * fresh instance. Passing null as the target only works because these holders are static.
	 */
	@Before
	public void freshSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] {JPApiPrefs.class, ConfigPrefs.class, HttpClientParam.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		prefs = JPApiPrefs.getInstance(RuntimeEnvironment.getApplication());
		// Saving the ad picture and the isExist checks need external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void firstRunOpensGuideWhoseLastPageOpensMain() {
		// Taken before the splash starts, so the later wait can tell that a new batch has arrived.
		int bootstraps = bootstrapBatches();
		JPWelcomeActivity splash = Robolectric.buildActivity(JPWelcomeActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(JPWelGuideActivity.class.getName(), next.getComponent().getClassName());
		// A first run stores the current version code, sets an install time, starts the browse
		// counter at 0 and broadcasts a shortcut request.
		assertEquals(JPUtils.getInstance().getVerCode(splash), prefs.getPreVerCode());
		assertNotEquals(0, prefs.getInstallTime());
		assertEquals(0, prefs.getBrowseTbWebTimes());
		assertTrue(shortcutRequested());
		// Fetching the ticks and posting the bootstrap batch both finish after the splash has
		// moved on, so the test waits for both.
		Waits.until(() -> ConfigPrefs.getInstance(splash).getAppTicks() != null && bootstrapBatches() > bootstraps);

		JPWelGuideActivity guide = Robolectric.buildActivity(JPWelGuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		ViewGroup points = (ViewGroup) guide.findViewById(R.id.ll_guide_point_group);
		View dot = guide.findViewById(R.id.v_guide_selected_point);
		// Four guide pages, with one point for each page in the indicator row.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, points.getChildCount());
		pager.setCurrentItem(1);
		// Runs the page change that was posted to the main looper, so its listener has fired
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dot.getAnimation() instanceof TranslateAnimation);
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// On the last page, index 3, both the point row and the moving dot are hidden.
		assertEquals(View.INVISIBLE, points.getVisibility());
		assertEquals(View.INVISIBLE, dot.getVisibility());
		// Both the shown page and its neighbours are children of the pager, so the helper picks
		// the go button that is visible.
		goButtonOnShownPage(pager).performClick();
		assertEquals(JPMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideLeftSwipePastLastPageOrBackOpensMain() {
		// The same extras the splash passes on a first run.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPWelGuideActivity.class)
				.putExtra("isGuide", true).putExtra("isNewInstall", true);
		JPWelGuideActivity guide = Robolectric.buildActivity(JPWelGuideActivity.class, intent).setup().get();
		swipeLeft(guide);
		// A left swipe on the first page only turns the page and starts nothing.
		assertNull(shadowOf(guide).getNextStartedActivity());
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		swipeLeft(guide);
		assertEquals(JPMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A second instance is needed because the first one is already finishing.
		JPWelGuideActivity back = Robolectric.buildActivity(JPWelGuideActivity.class, intent).setup().get();
		back.onBackPressed();
		assertEquals(JPMainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondRunWithCurrentAdShowsAdThenMain() throws Exception {
		String old = "http://img.shop.example/old-ad.png";
		// A 2x2 picture is saved under an older URL, so the test can check that it is deleted once
		// the new ad replaces it.
		assertTrue(JPImageUtil.saveBitToSd(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), old));
		prefs.setActPicUrl(old);
		// Storing the current version code makes this run neither a first run nor an upgrade, so
		// no guide is shown.
		prefs.setVerCode(JPUtils.getInstance().getVerCode(RuntimeEnvironment.getApplication()));
		ConfigPrefs.getInstance(RuntimeEnvironment.getApplication()).saveAppTicks("t1");
		int bootstraps = bootstrapBatches();
		JPWelcomeActivity splash = Robolectric.buildActivity(JPWelcomeActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(JPFullActActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(AD_PIC, next.getStringExtra("act_pic"));
		assertEquals("http://m.mall.example/mama/newcomer", next.getStringExtra("act_url"));
		assertEquals("1", next.getStringExtra("act_type"));
		assertFalse(shortcutRequested());
		// Unlike the first run, the batch is already stored by the time the splash finishes.
		assertTrue(bootstrapBatches() > bootstraps);
		// The stored picture URL is updated after the picture download, which runs after the
		// splash has already started the ad.
		Waits.until(() -> AD_PIC.equals(prefs.getActPicUrl()));
		assertTrue(JPImageUtil.isExist(AD_PIC));
		assertFalse(JPImageUtil.isExist(old));

		JPFullActActivity ad = Robolectric.buildActivity(JPFullActActivity.class, next).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) ad.findViewById(R.id.jp_act_img)).getDrawable()).getBitmap();
		// The bitmap is decoded from the saved file, whose path ends in start-ad, rather than
		// loaded from the URL.
		assertTrue(shadowOf(shown).getCreatedFromPath().endsWith("/start-ad"));
		// At 1900 ms the ad has started nothing; by 2100 ms it has opened the main screen. So its
		// delay lies in (1900, 2100] ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(ad).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(JPMainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void adTapOpensItsTargetAndRecordsTheClick() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPFullActActivity.class)
				.putExtra("act_pic", AD_PIC).putExtra("act_url", "http://m.mall.example/mama/newcomer")
				.putExtra("act_type", "1").putExtra("id", "41");
		JPFullActActivity ad = Robolectric.buildActivity(JPFullActActivity.class, intent).setup().get();
		ad.findViewById(R.id.jp_act_img).performClick();
		Intent target = shadowOf(ad).getNextStartedActivity();
		assertEquals(JPWebViewActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.getExtras().toString().contains("http://m.mall.example/mama/newcomer"));
		// A tap records the click date as well as opening the target.
		assertNotEquals(0L, (long) prefs.getActClickDate());
		// Once the ad is tapped, the timed switch to the main screen never fires, even after 3 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void adWindowIncludesBothEndsAndNeedsAPicture() throws Exception {
		prefs.setVerCode(JPUtils.getInstance().getVerCode(RuntimeEnvironment.getApplication()));
		ConfigPrefs.getInstance(RuntimeEnvironment.getApplication()).saveAppTicks("t1");
		JPWelcomeActivity splash = Robolectric.buildActivity(JPWelcomeActivity.class).setup().get();
		// Consumes the intent from the splash's own run, so each windowChoice reads only the
		// intent that its own call to toFullAndMain started.
		nextStarted(splash);
		// Waits until the clock is in the first half of a second, so that toFullAndMain reads the
		// same second as now; otherwise the one-second window could already be over.
		while (System.currentTimeMillis() % 1000 > 500) {
			Thread.sleep(50);
		}
		// The window is compared in whole seconds.
		long now = System.currentTimeMillis() / 1000;
		// A window that starts and ends in the current second still shows the ad, so both ends are
		// inclusive.
		assertEquals(JPFullActActivity.class, windowChoice(splash, AD_PIC, now, now));
		assertEquals(JPMainActivity.class, windowChoice(splash, AD_PIC, now + 1, now + 100));
		assertEquals(JPMainActivity.class, windowChoice(splash, AD_PIC, now - 100, now - 1));
		// An empty picture URL opens the main screen even inside the window.
		assertEquals(JPMainActivity.class, windowChoice(splash, "", now - 100, now + 100));
	}

	@Test
	public void upgradeKeepsInstallTimeAndOpensGuide() {
		// A stored version code of 1, below the current one, is treated as an upgrade.
		prefs.setVerCode(1);
		prefs.setInstallTime(123L);
		ConfigPrefs.getInstance(RuntimeEnvironment.getApplication()).saveAppTicks("t1");
		JPWelcomeActivity splash = Robolectric.buildActivity(JPWelcomeActivity.class).setup().get();
		assertEquals(JPWelGuideActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertEquals(123L, prefs.getInstallTime());
		// An upgrade sets the browse counter to 4, where a first run leaves it at 0.
		assertEquals(4, prefs.getBrowseTbWebTimes());
		assertTrue(shortcutRequested());
	}

	/** The activity the splash starts once its 2 s thread has run. */
	private static Intent nextStarted(Activity splash) {
		// The splash finishes from its own thread, so the helper polls until it does.
		Waits.until(splash::isFinishing);
		// This call also removes the intent from the shadow's queue, so a later call returns only
		// newer starts.
		return shadowOf(splash).getNextStartedActivity();
	}

	/**
	 * Writes the picture and the start and end seconds into the splash's private fields, then
	 * calls its private toFullAndMain. It returns the class of the activity that call started; for
	 * example, start = end = now gives JPFullActActivity.
	 */
	private static Class<?> windowChoice(JPWelcomeActivity splash, String pic, long start, long end) throws Exception {
		set(splash, "newActPicUrl", pic);
		set(splash, "banner_start_time", start);
		set(splash, "banner_end_time", end);
		Method m = JPWelcomeActivity.class.getDeclaredMethod("toFullAndMain");
		m.setAccessible(true);
		m.invoke(splash);
		return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	private static void set(Object o, String name, Object value) throws Exception {
		// Searches only the runtime class itself, so a field declared in a superclass throws
		// NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private static boolean shortcutRequested() {
		// Scans every broadcast the application sent during this test for the launcher's
		// install-shortcut action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static View goButtonOnShownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View go = pager.getChildAt(i).findViewById(R.id.jp_guide_go);
			if (go.getVisibility() == View.VISIBLE) {
				return go;
			}
		}
		// Fails the test when no page shows a go button.
		throw new AssertionError("no go button shown");
	}

	private static void swipeLeft(Activity a) {
		long t = SystemClock.uptimeMillis();
		// Moves the finger 100 px to the left with a 5 px vertical drift and no ACTION_UP, so the
		// activity must act on the move alone.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 405, 0));
	}

	/** How many app.bootstrap (start statistic) batches the stand-in has stored. */
	private static int bootstrapBatches() {
		try (InputStream in = new URL("http://stats.shop.example/chant/receiver/list").openStream()) {
			// The \A delimiter makes next() return the whole response as one token.
			String all = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			// The limit of -1 keeps trailing empty pieces, so n markers always give n + 1 pieces.
			// For example, "a M b M" splits into "a ", " b " and "", which gives 2.
			return all.split("\"api\":\"app.bootstrap\"", -1).length - 1;
		} catch (Exception e) {
			// Any read failure fails the test, instead of returning a count that could be mistaken
			// for real.
			throw new AssertionError(e);
		}
	}
}
