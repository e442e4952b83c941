/*
 * Polling helpers for tests on the main looper: until runs queued main-looper work and checks a
 * condition every 20ms of real time, settle also moves the looper clock 100ms per check so delayed
 * posts fall due, and requestsLanded waits until FinalHttp's static executor has no active
 * threads.
 */
package com.pelvolin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.tsz.afinal.FinalHttp;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Runs the main looper while the app's background requests finish. */
public final class Waits {

	private Waits() {
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper and its clock until the condition holds. */
	public static void settle(Callable<Boolean> condition) {
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	/**
	 * Runs the main looper until no app request is on its way (an earlier test's included), so that
	 * late answers land now and not in the middle of the test.
	 */
	public static void requestsLanded() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(FinalHttp.class, "executor");
		until(() -> requests.getActiveCount() == 0);
		// One more idle delivers the callbacks that finished requests posted just before the count
		// reached zero.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
