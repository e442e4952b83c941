/*
 * Drags a RefreshExpandableListView straight down by 600 px near its right edge, in small timed
 * steps, and expects its refresh listener to be called exactly once.
 */
package com.pelvolin.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SimpleExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * At xxhdpi (3x) a 640dp-wide screen is 1920 px, which the drag near the right edge relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-xxhdpi")
public class RefreshExpandableListViewTest {

	/**
	 * Advances the paused main looper, and with it the clock that uptimeMillis reads, by 20 ms,
	 * running whatever is due.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	@Test
	public void aStraightPullDownNearTheRightEdgeRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreshExpandableListView list = new RefreshExpandableListView(activity);
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < 20; i++) {
			groups.add(Collections.singletonMap("t", "group " + i));
			children.add(new ArrayList<Map<String, String>>());
		}
		String[] from = {"t"};
		int[] to = {android.R.id.text1};
		list.setAdapter(new SimpleExpandableListAdapter(activity, groups, android.R.layout.simple_expandable_list_item_1,
				from, to, children, android.R.layout.simple_list_item_1, from, to));
		// A one-slot array, so the lambda can count calls through a captured final reference.
		int[] refreshes = {0};
		list.setOnRefreshListener(() -> refreshes[0]++);
		activity.setContentView(list);
		idle();

		// straight down, 600px near the right edge of a 1920px wide list
		float x = list.getWidth() - 10;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 20, 0));
		// 60 moves of 10 px from y 30 to 620, each 20 ms after the last, make 600 px from the DOWN
		// at y 20 in about 1.2 s.
		for (int y = 30; y <= 620; y += 10) {
			idle();
			list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 620, 0));
		assertEquals(1, refreshes[0]);
	}
}
