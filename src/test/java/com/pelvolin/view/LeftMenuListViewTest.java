/*
 * Fills a LeftMenuListView with more rows than fit on screen, lays it out and draws it once, then
 * taps it and expects the padding set before the tap to be unchanged.
 */
package com.pelvolin.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeftMenuListViewTest {

	@Test
	public void aTapOnAFullListKeepsItsPadding() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LeftMenuListView list = new LeftMenuListView(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 50; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setPadding(10, 30, 10, 30);
		activity.setContentView(list);
		// Runs the pending layout so the list has a size; Bitmap.createBitmap below throws on a
		// zero width or height.
		shadowOf(Looper.getMainLooper()).idle();
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 50 ms apart make a tap with no movement.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 100, 0));
		assertEquals(30, list.getPaddingTop());
		assertEquals(10, list.getPaddingLeft());
	}
}
