/*
 * Hosts JPWebViewFragment as page 1 of a two-page FragmentPagerAdapter, behind a blank page 0, and
 * drives its WebViewClient and WebChromeClient callbacks directly through Robolectric shadows.
 * Switching pages shows when the tab loads and what it reloads. Calling the error callbacks shows
 * the retry overlay and what happens once the fragment has been removed.
 */
package com.pelvolin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvolin.mama.R;
import com.pelvolin.ui.JPAPP;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.server.ShopServer;

/** The web tab hosted as JPMainActivity hosts it: a page of a FragmentPagerAdapter with every page kept alive. */
@RunWith(RobolectricTestRunner.class)
public class JPWebViewFragmentTest {

	private static final String GUIDE = "http://m.mall.example/mama/guide";

	private ViewPager pager;
	private Fragment tab;

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void host() {
		// The ticks the tab must put into the qm_ticks cookie.
		JPAPP.appticks = "tk-tab";
		// Clears cookies first, so the cookie check only sees what this test's tab set.
		CookieManager.getInstance().removeAllCookie();
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		pager = new ViewPager(act);
		// FragmentPagerAdapter tags its fragments with the container id, so the pager needs an id.
		pager.setId(View.generateViewId());
		act.setContentView(pager);
		tab = JPWebViewFragment.newInstance(GUIDE, 0, "", "");
		final Fragment[] pages = {new Fragment(), tab};
		pager.setAdapter(new FragmentPagerAdapter(act.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int pos) {
				return pages[pos];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		// Keeps the tab created while page 0 is shown, so a test can check that it does not load
		// before it is selected.
		pager.setOffscreenPageLimit(pages.length);
		idle();
	}

	private static void idle() {
		// Runs both the posted and the delayed main-looper tasks, so page switches and UI updates
		// have applied before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private WebView web() {
		return (WebView) tab.getView().findViewById(R.id.jp_tbinfo_body);
	}

	private WebViewClient client() {
		return shadowOf(web()).getWebViewClient();
	}

	@Test
	public void loadsOnceWhenFirstShownWithAppCookies() {
		// The tab exists but has loaded nothing while it is off screen.
		assertNull(shadowOf(web()).getLastLoadedUrl());
		pager.setCurrentItem(1);
		idle();
		assertEquals(GUIDE, shadowOf(web()).getLastLoadedUrl());
		client().onPageStarted(web(), GUIDE, null);
		assertTrue(CookieManager.getInstance().getCookie(GUIDE).contains("qm_ticks=tk-tab"));

		// After a link is followed, leaving and returning leaves the followed link as the last
		// load, so showing the tab again does not load the first URL again.
		client().shouldOverrideUrlLoading(web(), "http://m.mall.example/mama/help");
		pager.setCurrentItem(0);
		idle();
		pager.setCurrentItem(1);
		idle();
		assertEquals("http://m.mall.example/mama/help", shadowOf(web()).getLastLoadedUrl());
	}

	@Test
	public void loadErrorShowsOverlayAndRetryReloads() {
		pager.setCurrentItem(1);
		idle();
		// Code -2 stands for a failed load; the idle afterwards lets the posted overlay change
		// apply.
		client().onReceivedError(web(), -2, "net::ERR_FAILED", GUIDE);
		idle();
		View retry = tab.getView().findViewById(R.id.iv_load);
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(View.GONE, web().getVisibility());

		retry.performClick();
		// A retry reloads exactly once and shows the web view again; progress 100 then hides the
		// loading view.
		assertEquals(1, shadowOf(web()).getReloadInvocations());
		assertEquals(View.VISIBLE, web().getVisibility());
		shadowOf(web()).getWebChromeClient().onProgressChanged(web(), 100);
		assertEquals(View.GONE, tab.getView().findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void loadErrorAfterTheTabIsGoneIsIgnored() {
		pager.setCurrentItem(1);
		idle();
		// Captured before the removal, because the fragment's getView() returns null once its view
		// is destroyed.
		WebView web = web();
		WebViewClient client = client();
		FragmentManager fm = tab.getFragmentManager();
		fm.beginTransaction().remove(tab).commit();
		fm.executePendingTransactions();
		client.onReceivedError(web, -2, "net::ERR_FAILED", GUIDE);
		assertEquals(View.GONE, web.getVisibility());
	}
}
