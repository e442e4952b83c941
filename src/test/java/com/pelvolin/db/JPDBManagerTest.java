/*
 * Checks that JPDBManager.isPost judges "today" by the local day, not the UTC day. The test sets a
 * default time zone whose local midnight falls before the last UTC midnight, records a jump one
 * second after local midnight, and expects it to count as today.
 */
package com.pelvolin.db;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class JPDBManagerTest {

	/** A jump made earlier today, local time, is still today though a UTC midnight lies between. */
	@Test
	public void jumpEarlierTheSameLocalDayIsStillToday() {
		// One day in milliseconds; the L suffix makes the product long.
		long day = 24 * 3600 * 1000L;
		long now = System.currentTimeMillis();
		// Integer division drops the time since the last UTC midnight. For example, at 18:00 UTC
		// the result is 00:00 UTC of the same day.
		long utcMidnight = now / day * day;
		// the local day starts halfway between a day before now and the last UTC midnight
		long localMidnight = utcMidnight - (utcMidnight + day - now) / 2;
		TimeZone zone = TimeZone.getDefault();
		// The zone takes as its offset the gap between the two midnights, so its local day started
		// at localMidnight. The old default is kept and restored in finally, because the change is
		// global to the JVM.
		TimeZone.setDefault(new SimpleTimeZone((int) (utcMidnight - localMidnight), "UTC+"));
		try {
			JPDBManager db = JPDBManager.getInstance();
			// One second after local midnight lies before the UTC midnight, so a UTC-based day
			// check would call the jump yesterday.
			db.insertJumpInfo("2001", localMidnight + 1000);
			assertTrue(db.isPost("2001"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
